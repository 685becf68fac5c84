/*
 * When a video reaches its end, clears the progress display, stops the update loop and sends a
 * finished beacon with the clip duration. It then tears the player down through stopPlayback.
 */
package com.soldedex.Soldedex.adapter;

import android.media.MediaPlayer;
import android.view.View;

import com.soldedex.Soldedex.api.BeaconRequest;
import com.soldedex.Soldedex.api.SoldedexApi;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
			final VideoPlayerAction action;
			
			VideoCompletionListener(VideoPlayerAction action) {
    		this.action = action;
    	}
    	
      @Override 
      public void onCompletion(MediaPlayer mp) {
        action.views.playProgressBar.setVisibility(View.GONE);
        if (action.textureView != null) {
          // Removing the shared runnable ends the 100 ms loop before the bar is reset.
          action.textureView.removeCallbacks(action.progressUpdater);
        }
        action.views.playProgressBar.setProgress(0);
        // Notify the server that the playback finished.
        com.androidquery.AQuery context = new com.androidquery.AQuery(action.context.getApplicationContext());
        // The duration is read before stopPlayback releases the player, and it fills both numeric
        // arguments of the beacon.
        SoldedexApi.post(context, BeaconRequest.finishedBeacon(action.media.getMediaId(), mp.getDuration(), mp.getDuration()));
        action.stopPlayback();
      }
    }
