/*
 * Loads the large preview thumbnail for one frame number. Before the background work it shows any
 * cached low-resolution frame; in the background it asks the fragment's VideoProcessor for the
 * frame; afterwards it hands the result, which may be null, to updateThumbnailOffset.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> 
{
	final TrimmerFragment fragment;
	final Integer timestamp;
	
	ThumbnailTask(TrimmerFragment fragment, Integer timestamp)
	{
		this.fragment = fragment;
		this.timestamp = timestamp;
	}
	
	@Override
	protected final void onPreExecute() 
	{
		fragment.setLowResThumb(timestamp);
	};
	
	@Override
	protected final Bitmap doInBackground(Void... unused) 
	{
		if (!isCancelled() && fragment.videoProcessor != null) 
		{
			return fragment.videoProcessor.getThumbnailAtTimestamp(timestamp);
		} 
		else
		{
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) 
	{			
		fragment.updateThumbnailOffset(bitmap);
	};
}
