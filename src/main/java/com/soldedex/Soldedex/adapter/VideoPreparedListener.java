/*
 * Starts inline playback once the MediaPlayer is prepared. It fits the texture view to the video's
 * aspect ratio, hides the spinner, starts the player and begins progress updates and tap-to-pause.
 * It then reports the start to the server and to tracking.
 */
package com.soldedex.Soldedex.adapter;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.soldedex.Soldedex.api.BeaconRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.api.WatchVideoEvent;
import com.soldedex.Soldedex.util.AspectSize;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
			final VideoPlayerAction action;
			
			VideoPreparedListener(VideoPlayerAction action) {
		    this.action = action;
		  }
			
      @Override
      public void onPrepared(MediaPlayer player) {
        // Nothing happens if the action was stopped in the meantime, since stopPlayback nulls the
        // player.
        if (action.mediaPlayer != null) {
          if (action.textureView != null) {
            // calculate the optimal dimensions of the textureView
            if (action.videoWidth == 0) {
              // The first prepare caches the view's laid-out size as the bounds. Later prepares
              // reuse those bounds, because afterwards the view's own size is the fitted video
              // size.
              action.videoWidth = action.textureView.getWidth();
              action.videoHeight = action.textureView.getHeight();
            }
            AspectSize targetSize = new AspectSize(player.getVideoWidth(), player.getVideoHeight())
                .getTargetSizePreservingAspectRatio(action.videoWidth, action.videoHeight);
            // The params are normally present, since onClick added the view with them; the other
            // branch covers only their absence.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)action.textureView.getLayoutParams();
            if (layoutParams == null) {
              layoutParams = new FrameLayout.LayoutParams((int)targetSize.height, (int)targetSize.width, Gravity.CENTER);
            } else {
              layoutParams.height = (int)targetSize.height;
              // The float target size is truncated by the int casts.
              layoutParams.width = (int)targetSize.width;
              layoutParams.gravity = Gravity.CENTER;
            }
            action.textureView.setLayoutParams(layoutParams);
            action.textureView.requestLayout();
          }
          action.views.progress.setVisibility(View.INVISIBLE);
          player.start();
          action.views.playProgressBar.setVisibility(View.VISIBLE);
          // Duration and current position are both in milliseconds, so the bar's maximum matches
          // the values ProgressUpdater sets.
          action.views.playProgressBar.setMax(action.mediaPlayer.getDuration());
          if (action.textureView != null) {
            action.textureView.removeCallbacks(action.progressUpdater);
            // Removing the runnable first keeps a single update loop even if prepare fires again.
            action.textureView.postDelayed(action.progressUpdater, 100);
            // Taps are handled only after prepare, so they cannot reach a player that is still
            // preparing.
            action.textureView.setOnClickListener(new VideoTapListener(this));
          }
          com.androidquery.AQuery context = new com.androidquery.AQuery(action.context.getApplicationContext());
          // The started beacon and the watch event both take the duration from the action's
          // player, which is this prepared player.
          SoldedexApi.post(context, BeaconRequest.startedBeacon(action.media.getMediaId(), action.mediaPlayer.getDuration()));
          new WatchVideoEvent(action.media, action.mediaPlayer.getDuration()).track(action.context);
        }
        return;
      }
    }
