package com.soldedex.SoldedexFXLibrary;

/**
 * callback notified when an NDKVideoView's video has finished
 */
public interface VideoFinishedListener
{
	/**
	 * Called on the main looper thread through VideoFinishedHandler when rendering stops or fails.
	 */
	public void onVideoFinished(NDKVideoView video);
}
