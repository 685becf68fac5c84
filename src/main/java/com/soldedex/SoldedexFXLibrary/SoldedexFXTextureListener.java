package com.soldedex.SoldedexFXLibrary;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * TextureView and its SurfaceTexture listener need Honeycomb or later.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class SoldedexFXTextureListener implements TextureView.SurfaceTextureListener
{
	private TextureView textureView;
	private SurfaceTexture surfaceTexture;
	
	// flag that determines whether an FBO is rendered and blitted to the
	// TextureView's SurfaceTexture
	public static final boolean USE_OFFSCREEN_TEXTURE = false;
	
	/**
	 * Set before the surface becomes available; if both are set, only the provider is used.
	 */
	public SoldedexFXMovieProvider provider = null;
	public SoldedexFXThumbnailExtractor extractor = null;
	
	/**
	 * Constructor.
	 * 
	 * @param textureView
	 * The TextureView used for rendering with this scene
	 */
	public SoldedexFXTextureListener(TextureView textureView)
	{
		super();
		this.textureView = textureView;
	}

	@Override 
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
	    // Saved so the playback thread can create its Surface from it later.
	    surfaceTexture = surface;

	    if(provider != null)
		{
    		// Resize before playback starts, so the view already has the video's aspect ratio.
    		resizeViewForVideo(textureView);
			startVideoPlaybackThread(provider);
		}
		else if(extractor != null)
		{
    		resizeViewForVideo(textureView);
			// The SurfaceTexture must be set before startDecoder, which wraps it in a Surface.
			extractor.setSurfaceTexture(surfaceTexture);
			extractor.startDecoder();
			startThumbnailExtractionThread(extractor);
		}
	}
	
	@Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		// False keeps the SurfaceTexture alive after the view lets it go; releasing it is left to
		// the owner.
		return false;
	}

	@Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		// intentionally empty
	}

	@Override public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
		// intentionally empty
	}

	public void startThumbnailExtractionThread(final SoldedexFXThumbnailExtractor extract)
	{
		Runnable r = new Runnable()
	    {
	        public void run()
	        {
        		extract.displayThumbnailInSurfaceTexture();
        	}	
	    };
	    
	    Thread t = new Thread(r);
	    // Decoding runs on its own thread because it blocks on codec buffers.
	    t.start();
	}
	
	public void startVideoPlaybackThread(final SoldedexFXMovieProvider reader)
	{
		Runnable r = new Runnable()
	    {
	        public void run()
	        {
	        	// Reads the field when the thread runs, not when the thread is created.
	        	reader.playVideoInSurfaceTexture(surfaceTexture);
        	}	
	    };
	    
	    Thread t = new Thread(r);
	    // The thread is not kept, so it cannot be joined or stopped from here.
	    t.start();
	}
	
	public void resizeViewForVideo(View v)
	{
		// Stays 0 when neither source is set, giving a 0x0 view.
		float videoWidth = 0, videoHeight = 0;
		
		// get the appropriate video's width and height member variables
		if(provider != null)
		{
			videoWidth = provider.getWidth();
			videoHeight = provider.getHeight();
		}
		else if(extractor != null)
		{
			videoWidth = extractor.getWidth();
			videoHeight = extractor.getHeight();
		}
		
	    // get the size of the TextureView from the parameter passed in (the parent View
	    // will be supplying this)
	    float viewWidth = v.getWidth();
	    float viewHeight = v.getHeight();
	
	    // create new width and height for the view based on the video data
	    float finalWidth = viewWidth;
	    float finalHeight = viewHeight;
	    
	    // determine whether to scale the view's width or height to accommodate the 
	    // video data (this will cause the video to scale to fit the view and keep its 
	    // aspect ratio)
	    if(videoWidth/viewWidth > videoHeight/viewHeight)
	    	finalHeight = videoHeight / (videoWidth/viewWidth);
	    else			
	    	finalWidth = videoWidth / (videoHeight/viewHeight);
	    
	    // get this View's FrameLayout params
	    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)v.getLayoutParams();
	    
	    // modify the package layout params
	    lp.height = (int) finalHeight;
	    lp.width = (int) finalWidth;
	    // Centers the shrunk view within its parent.
	    lp.gravity = Gravity.CENTER;
	    
	    // put the package layout params back in the view
	    v.setLayoutParams(lp);
	    v.requestLayout();
	}
}
