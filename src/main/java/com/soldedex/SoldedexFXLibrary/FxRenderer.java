/*
 * Drives the native effect loop from GLSurfaceView callbacks. onSurfaceChanged derives a minimum
 * frame time from the shared knobs' capture rate. It then starts the native loop with two effect
 * tree JSON strings, one built with production paths and one built for thumbnails. Each
 * onDrawFrame sleeps to hold that pace, then either stops the loop once after stop() or renders
 * one frame with the knobs. A negative render result sends message 1 to a VideoFinishedHandler,
 * which calls the view's finished listener. When mFPShandler is set, the averaged milliseconds per
 * frame are posted to it.
 */
package com.soldedex.SoldedexFXLibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class FxRenderer implements GLSurfaceView.Renderer 
{
	/**
	 * The average is 1/12 of the time spanned by 12 frame intervals.
	 */
	private static final float SAMPLE_FACTOR = 1.0f / 12;
	private static final int SAMPLE_PERIOD_FRAMES = 12;

	private long mStartTime;
	private int mFrames;
	private int mMsPerFrame;
	
	public DefaultMessageHandler mFPShandler = null;
	Effect mFX = null;
    public Context mContext;

	private Handler mHandler = null;
	private boolean mShouldStop = false;
	private long oldFrameStart;
	private long maxMSPerFrame;
    
    public FxRenderer( Context context, NDKVideoView view, Effect fx ) 
    {
    	mHandler = new VideoFinishedHandler(view);
        mContext = context;
        mFX = fx;
    }
    
    
    private void updateMsPF() 
    {
    	if (mFPShandler != null) 
    	{
	        final long nowTime = SystemClock.uptimeMillis();
	
	        if (mStartTime == 0) 
	        	mStartTime = nowTime;
	
	        // The comparison uses the value before the increment, so the window closes on the 13th
	        // call, which spans 12 intervals; for example, 600 ms elapsed gives 600/12 = 50 ms.
	        if (mFrames++ == SAMPLE_PERIOD_FRAMES) 
	        {
	        	mFrames = 0;
	        	mMsPerFrame = (int) (SAMPLE_FACTOR * (nowTime - mStartTime));
	        	mStartTime = nowTime;
	        }
	
	        // Nothing is posted until the first window closes, since mMsPerFrame starts at 0;
	        // after that the latest average is resent on every frame.
	        if ( this.mMsPerFrame > 0)
	        {
		        Message message = Message.obtain( mFPShandler );
		        message.obj = Long.toString( this.mMsPerFrame );
		        mFPShandler.sendMessage( message );
	        }
    	}
    }

    @Override
    public final void onDrawFrame(GL10 unused) 
    { 
    	// wait if we have time 
    	long elapsed = System.currentTimeMillis() - oldFrameStart; 
    	// For example, with a limit of 37 ms and a previous frame that started 20 ms ago, the
    	// thread sleeps 17 ms.
    	if ( elapsed < maxMSPerFrame )
    	{		
    		try {
				Thread.sleep( maxMSPerFrame - elapsed );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	
    	// save latest start frame time
    	oldFrameStart = System.currentTimeMillis();     	
    	
    	// stop loop if requested
    	if (this.mShouldStop)
    	{
    		SoldedexFXLib.fx3StopLoop();
    		this.mShouldStop = false;
    	}
    	// else do our render
    	else if (SoldedexFXLib.fx3TreeRender( EffectLibrary.instance(this.mContext).getKnobs() ) < 0)
    	{
    		// if our render cannot render, its an error
    		mHandler.sendEmptyMessage(1); 
    	}

    	// update frames-per-second
    	updateMsPF();
    }

    @Override
    public final void onSurfaceChanged(GL10 unused, int width, int height) 
    {
    	// save the time we start doing full-speed playback/render
		oldFrameStart = System.currentTimeMillis();     	
		// A rate of 27 gives (1/27)*1000 = 37.03, truncated to 37 ms; the rate is read only here,
		// so a later change applies from the next surface change.
		maxMSPerFrame = (long) (  ((1.0 / (long) EffectLibrary.instance(mContext).getKnobs().getKnobVideoCaptureFPS()) * 1000.0) );
		
		SoldedexFXLib.fx3StartLoop( width, height, 
					mFX.getEffectTreeJSONString(mContext, false), mFX.getEffectTreeJSONString(mContext, true), 
					 EffectLibrary.instance(mContext).getKnobs(), 
					 EffectLibrary.instance(mContext).getThumbnail() );  
    }

    @Override
    public final void onSurfaceCreated(GL10 unused, EGLConfig config) 
    {
    }
    
    
    /**
     * Only sets a flag; fx3StopLoop runs on the next onDrawFrame, on the thread that renders, and
     * that frame is not rendered.
     */
    public final void stop()
    {
    	mShouldStop = true;
    }
    

}
