/*
 * Picks an EGL config for GLSurfaceView in two stages. chooseConfig first asks EGL for every
 * config meeting the broad minimum in configSpec. findMatchingConfig then walks those configs in
 * EGL's order and returns the first one with at least the requested depth and stencil sizes and
 * exactly the requested red, green, blue and alpha sizes. The six requested sizes come only from
 * the constructor. Every attribute query writes into the one attribValue array.
 */
package com.soldedex.SoldedexFXLibrary;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/*
 * Chooses an OpenGL ES 2.0 EGL config with the exact requested RGBA sizes
 */
final class EglRgbaConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	private static int openGLES2Bit = 4;
	
	/**
	 * eglChooseConfig treats these colour sizes as minimums, so configs with more bits also come
	 * back; the exact match is applied afterwards.
	 */
	private static int[] configSpec = { 
		EGL10.EGL_RED_SIZE, 4, 
        EGL10.EGL_GREEN_SIZE, 4, 
        EGL10.EGL_BLUE_SIZE, 4,
        EGL10.EGL_RENDERABLE_TYPE,
        openGLES2Bit, 
        EGL10.EGL_NONE};

	private int[] attribValue = new int[1];
	
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;

	public EglRgbaConfigChooser( int r, int g, int b, int a, int depth, int stencil ) 
	{
		redSize = r;
        greenSize = g;
        blueSize = b;
        alphaSize = a;
        depthSize = depth;
        stencilSize = stencil;		
	}

	/**
	 * Returns 0 when the query fails, so a failed depth or stencil query passes only when 0 was
	 * requested.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int result = 0;
		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
			result = attribValue[0];
		}
		return result;
	}

	private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
	{
		for (EGLConfig config : configs) 
		{
			int currentDepthSize = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
			int currentStencilSize = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
			// Depth and stencil are lower bounds while the colours must be equal; for example,
			// requesting 8,8,8,8 rejects a config reporting 8,8,8,0.
			if ( (currentDepthSize >= depthSize) && (currentStencilSize >= stencilSize)) 
			{
				int currentRedSize = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
				int currentGreenSize = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
				int currentBlueSize = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
				int currentAlphaSize = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
				if ( (currentRedSize == redSize) && (currentGreenSize == greenSize)
										   	   && (currentBlueSize == blueSize) && (currentAlphaSize == alphaSize) ) 
				{
					return config;
				}
			}
		}
		
		// Reached when no config matches exactly; chooseConfig hands this null straight back to
		// GLSurfaceView.
		return null;
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		int[] numConfig = new int[1];
		// This first call passes a null array and only counts the matches into numConfig; the
		// second call fills an array of that size.
		egl.eglChooseConfig(display, configSpec, null, 0, numConfig);
		int numberOfConfigs = numConfig[0];
		
		if (numberOfConfigs <= 0) 
		{
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numberOfConfigs];
		egl.eglChooseConfig(display, configSpec, configs, numberOfConfigs, numConfig);
		// This can still be null even though configs exist, because the exact colour filter may
		// reject them all.
		EGLConfig config = findMatchingConfig(egl, display, configs);
		
		return config;
	}
}
