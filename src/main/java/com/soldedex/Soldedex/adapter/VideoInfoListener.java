package com.soldedex.Soldedex.adapter;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Callback invoked when there's buffering or other player state information that the user should know.
 */
final class VideoInfoListener implements MediaPlayer.OnInfoListener {
			final VideoPlayerAction action;
						
			VideoInfoListener(VideoPlayerAction action) {
		    this.action = action;		      
		  }
		  
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean handled = true;
        // 701 and 702 are MediaPlayer.MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END; the
        // spinner is shown or hidden to match.
        if (/* buffering started */701 == what)
          action.views.progress.setVisibility(View.VISIBLE);
        else if (/* buffering ended */702 == what) {
          action.views.progress.setVisibility(View.INVISIBLE);
          if (action.textureView != null) {
            action.textureView.setVisibility(View.VISIBLE);
          }
        }
        else
          handled = false;
        // Returning false for other codes lets the player treat them as unhandled.
        return handled;
      }
    }
