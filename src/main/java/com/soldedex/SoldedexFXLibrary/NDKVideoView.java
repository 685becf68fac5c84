/*
 * Wraps a GLSurfaceView around one FxRenderer, created on the first init call; later init calls
 * only replace the effect, and stop forwards to that renderer. The finished listener starts as a
 * DefaultVideoFinishedListener bound to this view and can be replaced at any time.
 */
package com.soldedex.SoldedexFXLibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

/**
 * GLSurfaceView that plays a video through the native fx3 render loop (FxRenderer) with an effect
 * applied; the finished listener hears when the loop ends or fails.
 */
public class NDKVideoView extends GLSurfaceView {
	static String TAG = "NDKVideoView";

	VideoFinishedListener onVideoFinishedListener = new DefaultVideoFinishedListener(this);
	private FxRenderer renderer;

	public NDKVideoView(Context context) {
		super(context);
	}

	public NDKVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVideoFinishedListener(VideoFinishedListener listener) {
		onVideoFinishedListener = listener;
	}

	/**
	 * Sets up an OpenGL ES 2.0 surface rendering the given effect. A view renders with one
	 * renderer for its life, so a later call only swaps the effect, which the loop picks up when
	 * the surface comes back.
	 */
	public void init(boolean translucent, int depth, int stencil, Effect vfx) {
		if (renderer != null) {
			renderer.mFX = vfx;
			return;
		}
		// The format, context factory and config chooser must all be set before setRenderer, which
		// GLSurfaceView accepts only once per view.
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextFactory(new EglContextFactory());
		// A translucent surface asks for 8-bit RGBA; an opaque one asks for RGB565 with no alpha.
		// Both use the caller's depth and stencil sizes.
		setEGLConfigChooser(translucent ? new EglRgbaConfigChooser(8, 8, 8, 8, depth, stencil)
				: new EglRgbaConfigChooser(5, 6, 5, 0, depth, stencil));
		renderer = new FxRenderer(getContext(), this, vfx);
		setRenderer(renderer);
	}

	/**
	 * Asks the render loop to stop on its next frame; does nothing before init or while the view
	 * is hidden, when no loop runs (a play calls it before showing the view).
	 */
	public void stop() {
		if (renderer != null && getVisibility() == VISIBLE)
			renderer.stop();
	}

	/**
	 * Calls eglGetError until it reports EGL_SUCCESS, logging each pending code in hex after the
	 * prompt.
	 */
	static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
	}
}
