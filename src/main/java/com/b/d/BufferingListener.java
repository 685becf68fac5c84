/*
 * Installed on a MediaPlayer in place of its own buffering listener. It records the latest buffer
 * percentage on the streamer, then passes the event on to the listener that was there before.
 */
package com.b.d;

import android.media.MediaPlayer;

final class BufferingListener
  implements MediaPlayer.OnBufferingUpdateListener
{
  BufferingListener(MediaPlayerStreamer mediaPlayerStreamer)
  {
    this.mediaPlayerStreamer = mediaPlayerStreamer;
  }

  public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    // Stored first, because MediaPlayerStreamer.getBufferLengthMs reads bufferPercent even when no
    // earlier listener exists to forward to.
    this.mediaPlayerStreamer.bufferPercent = percent;
    if (this.mediaPlayerStreamer.bufferingListener != null)
      this.mediaPlayerStreamer.bufferingListener.onBufferingUpdate(mp, percent);
  }

  final MediaPlayerStreamer mediaPlayerStreamer;
}
