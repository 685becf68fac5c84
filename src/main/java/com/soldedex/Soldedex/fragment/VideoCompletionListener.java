/*
 * When preview playback completes, restores the still view: the large thumbnail and play button
 * become visible and the video view is hidden, reversing playVideo. If the activity is gone or
 * finishing, it only logs.
 */
package com.soldedex.Soldedex.fragment;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener 
{
	final TrimmerFragment fragment;
	
	VideoCompletionListener(TrimmerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) 
	{
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) 
		{
			if (fragment.getBigThumbnailView() != null) 
			{
				fragment.getBigThumbnailView().setVisibility(View.VISIBLE);
			}
			
			fragment.playButton.setVisibility(View.VISIBLE);
			fragment.videoPreview.setVisibility(View.INVISIBLE);
		} 
		else 
		{
			Log.i("INFO", "Fragment is going away, bailing out...");
		}
	}	
}
