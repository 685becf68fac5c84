package com.soldedex.Soldedex.fragment;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Task to stop the video playback.
 */
final class StopPlaybackTask extends TimerTask {
  /**
   * Reference to its owner.
   */
  final TrimmerFragment owner;

  /**
   * @param owner the fragment.
   */
  StopPlaybackTask(final TrimmerFragment owner) {
    this.owner = owner;
  }

  /**
   * Stops playback and shows the thumbnail.
   */
  @Override
  public void run() {
    Activity currentActivity = owner.getActivity();
    // Runs on the timer thread, so a finishing or detached activity is checked before touching
    // views.
    if (currentActivity != null && !currentActivity.isFinishing()) {
      if (owner.videoPreview != null && owner.videoPreview.isPlaying()) {
        owner.videoPreview.stopPlayback();
      }
      // View changes must happen on the UI thread, hence the hop through runOnUiThread.
      owner.getActivity().runOnUiThread(new ShowThumbnailRunnable(this));
    }
  }
}
