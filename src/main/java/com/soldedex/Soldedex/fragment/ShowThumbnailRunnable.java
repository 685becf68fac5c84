package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Displays the video thumbnail on the UI thread.
 */
final class ShowThumbnailRunnable implements Runnable {
  /**
   * Reference to associated task.
   */
  final StopPlaybackTask task;

  /**
   * @param task of whom this is its owner.
   */
  ShowThumbnailRunnable(final StopPlaybackTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // The big thumbnail view may be absent, but playButton and videoPreview are expected to exist.
    if (task.owner.getBigThumbnailView() != null) {
      task.owner.getBigThumbnailView().setVisibility(View.VISIBLE);
    }
    task.owner.playButton.setVisibility(View.VISIBLE);
    task.owner.videoPreview.setVisibility(View.INVISIBLE);
  }
}
