/*
 * Moves the inline player's progress bar to the current position every 100 ms while playing. It
 * reschedules itself on the texture view until that view is cleared or its callbacks are removed.
 */
package com.soldedex.Soldedex.adapter;

final class ProgressUpdater implements Runnable {
	  final VideoPlayerAction player;
	  
	  ProgressUpdater(VideoPlayerAction player) {
	    this.player = player;
	  }
	  
    @Override
    public void run() {
      if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
        player.views.playProgressBar.setProgress(player.mediaPlayer.getCurrentPosition());
      }
      if (player.textureView != null) {
        // It reschedules even while paused, so updates resume after a tap restarts playback.
        player.textureView.postDelayed(this, 100);
      }
    }
  }
