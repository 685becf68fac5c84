package com.soldedex.SoldedexFXLibrary;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * forwards any message to the view's video finished listener
 */
final class VideoFinishedHandler extends Handler 
{
	/**
	 * Weak so that pending messages do not keep the view alive.
	 */
	private WeakReference<NDKVideoView> viewRef;
    
	public VideoFinishedHandler(NDKVideoView v) 
	{
        viewRef = new WeakReference<NDKVideoView>(v);
    }

    @Override
    public final void handleMessage(Message msg) 
    {
    	// Any message, whatever its content, is forwarded. Nothing is done if the view
    	// has already been collected.
    	NDKVideoView view = viewRef.get();
    	if (view != null)
    		view.onVideoFinishedListener.onVideoFinished( view );
    }
}
