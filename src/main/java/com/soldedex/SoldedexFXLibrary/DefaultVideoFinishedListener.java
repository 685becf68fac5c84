package com.soldedex.SoldedexFXLibrary;

import android.util.Log;

/**
 * the default 'video finished' listener used if your callback function is not specified
 */
final class DefaultVideoFinishedListener implements VideoFinishedListener
{
	/**
	 * Holds the view it was created for; onVideoFinished uses its argument instead.
	 */
	final NDKVideoView video;
	
	DefaultVideoFinishedListener(NDKVideoView video)
	{
		this.video = video;
	}
	
	@Override
	public final void onVideoFinished(NDKVideoView video)
	{
		// Only logs, so a finished video has no visible effect until a real listener is set.
		Log.d("ndkvideoview", "no OnFinishedListener set");
	}
}
