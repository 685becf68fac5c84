/*
 * Starts video playback into a TextureView once its surface exists: onSurfaceTextureAvailable
 * stores the surface and, if processor was already assigned, sizes the view and plays on a new
 * thread. Because only that callback starts playback, processor must be set before the surface
 * becomes available; setting it later starts nothing.
 */
package com.soldedex.Soldedex.listener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.soldedex.Soldedex.model.VideoProcessor;

@SuppressLint("NewApi")
@TargetApi(11)
public class FXVideoTextureListener
implements TextureView.SurfaceTextureListener{

	private TextureView textureView;
	private SurfaceTexture surfaceTexture;

	public VideoProcessor processor = null;
	
	public FXVideoTextureListener(TextureView textureView) {
		this.textureView = textureView;
	}
	
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	/**
	 * Each call starts a fresh thread that renders into the most recently stored surface.
	 */
	public void startVideoPlaybackThread(final VideoProcessor processor) {
		Runnable r = new Runnable(){
			public void run()
			{
				processor.playVideoInSurfaceTexture(surfaceTexture);	
			}
		};
		
		Thread t = new Thread(r);
		t.start();
	}
	
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceTexture = surface;
		if(processor != null) { 
			processor.resizeViewForVideo(textureView);
			startVideoPlaybackThread(processor);
		}
		
	}
}
