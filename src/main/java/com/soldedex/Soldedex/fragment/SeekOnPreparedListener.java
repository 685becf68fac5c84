package com.soldedex.Soldedex.fragment;

import android.media.MediaPlayer;

/**
 * Listens to prepared listener on the video widget.
 */
final class SeekOnPreparedListener implements MediaPlayer.OnPreparedListener {
  /**
   * Reference to its owner.
   */
  final TrimmerFragment owner;

  /**
   * @param owner the fragment.
   */
  SeekOnPreparedListener(final TrimmerFragment owner) {
    this.owner = owner;
  }

  /**
   * Seeks media player to the location within the range.
   */
  @Override
  public void onPrepared(final MediaPlayer mp) {
    // lastMinValue is in seconds while seekTo takes milliseconds; 12 becomes 12000.
    mp.seekTo(owner.lastMinValue * 1000);
    // The stop timer is scheduled only after seeking, so the preview ends relative to the trim
    // start.
    owner.scheduleStopPlaybackTimer();
  }
}
