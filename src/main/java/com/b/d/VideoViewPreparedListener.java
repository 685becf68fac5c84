/*
 * Replaces a VideoView's prepared listener. When the player is ready, it stores the player and its
 * duration on the streamer and reports the duration. It then replaces the player's info listener
 * with the proxy's info handler, keeping the old one. Finally it passes the event to the proxy's
 * prepared handler, which in turn calls the VideoView's original listener.
 */
package com.b.d;

import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

final class VideoViewPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  VideoViewPreparedListener(VideoViewStreamer videoViewStreamer)
  {
    this.videoViewStreamer = videoViewStreamer;
  }

  public final void onPrepared(MediaPlayer mp) {
    if (mp != null) {
      this.videoViewStreamer.mediaPlayer = mp;
      // The duration is read without waiting for the playhead to move, so
      // VideoViewStreamer.getBufferLengthMs can work as soon as this returns.
      this.videoViewStreamer.durationMs = this.videoViewStreamer.mediaPlayer.getDuration();
      Map<String, String> contentMetadata = new HashMap<String, String>();
      contentMetadata.put("duration", String.valueOf(this.videoViewStreamer.durationMs));
      this.videoViewStreamer.eventReporter.report(contentMetadata);
      try {
        // Hook the first info listener field of the prepared player
        for (Field field : MediaPlayer.class.getDeclaredFields()) {
          Class<?> fieldClass = field.getType();
          if (MediaPlayer.OnInfoListener.class.equals(fieldClass)) {
            field.setAccessible(true);
            this.videoViewStreamer.infoListener = ((MediaPlayer.OnInfoListener)field.get(this.videoViewStreamer.mediaPlayer));
            this.videoViewStreamer.mediaPlayer.setOnInfoListener(this.videoViewStreamer.infoHandler);
            // Only the first OnInfoListener field found is hooked; the loop stops there.
            break;
          }
        }
      }
      catch (SecurityException e) {
        e.printStackTrace();
      }
      catch (IllegalArgumentException e1) {
        e1.printStackTrace();
      }
      catch (IllegalAccessException e2) {
        e2.printStackTrace();
      }
    }
    // This runs even when mp is null, so the prepared state and the forward to the original
    // listener still happen.
    if (this.videoViewStreamer.preparedHandler != null)
      this.videoViewStreamer.preparedHandler.onPrepared(mp);
  }

  final VideoViewStreamer videoViewStreamer;
}
