/*
 * Supplies GLSurfaceView with EGL contexts. createContext checks for EGL errors through
 * NDKVideoView before and after it creates the context, and destroyContext releases a context on
 * the same display.
 */
package com.soldedex.SoldedexFXLibrary;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates an OpenGL ES 2.0 context
 */
final class EglContextFactory implements GLSurfaceView.EGLContextFactory
{
	private static int contextClientVersion = 0x3098;

	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
	{
		Log.w(NDKVideoView.TAG, "creating OpenGL ES 2.0 context");
		NDKVideoView.checkEglError("Before eglCreateContext", egl);
		
		// EGL reads this list as key/value pairs up to EGL_NONE, so the terminator must stay last.
		int[] attribValue = { contextClientVersion, 2, EGL10.EGL_NONE };
		// EGL_NO_CONTEXT as the share argument means the new context shares no objects with any
		// other context.
		EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribValue);
		
		NDKVideoView.checkEglError("After eglCreateContext", egl);
		
		return context;
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
