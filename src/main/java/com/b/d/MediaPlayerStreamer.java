/*
 * Wraps a MediaPlayer so that playback state, duration and buffer length can be reported. The
 * constructor reads the player's current error, buffering, info and prepared listeners by
 * reflection, keeps them, and installs this proxy's own handlers, which pass each event on to the
 * saved ones. cleanup puts the saved listeners back before the base class clears them. Playhead
 * and buffer queries return -1 when no answer is available.
 */
package com.b.d;

import android.media.MediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class MediaPlayerStreamer extends StreamerProxy
{
  public MediaPlayerStreamer(MediaPlayer _player)
    throws Exception
  {
    this.player = null;
    // durationMs starts at -1 to mean "not read yet"; getPlayheadTimeMs relies on this value to
    // fetch the duration only once.
    this.bufferingListener = null; this.bufferPercent = 0;
    this.durationMs = -1;
    this.bufferingForwarder = new BufferingListener(this);
    this.player = _player;
    if (this.player != null) {
      try {
        // Capture the player's current listeners so they can be chained and restored later
        for (Field field : MediaPlayer.class.getDeclaredFields()) {
          // Fields are matched by type, not by name. If MediaPlayer had two fields of the same
          // listener type, the later one in the array would win.
          Class<?> fieldClass = field.getType();
          if (MediaPlayer.OnErrorListener.class.equals(fieldClass)) {
            field.setAccessible(true);
            this.errorListener = ((MediaPlayer.OnErrorListener)field.get(this.player));
          } else if (MediaPlayer.OnBufferingUpdateListener.class.equals(fieldClass)) {
            field.setAccessible(true);
            this.bufferingListener = ((MediaPlayer.OnBufferingUpdateListener)field.get(this.player));
          } else if (MediaPlayer.OnInfoListener.class.equals(fieldClass)) {
            field.setAccessible(true);
            this.infoListener = ((MediaPlayer.OnInfoListener)field.get(_player));
          } else if (MediaPlayer.OnPreparedListener.class.equals(fieldClass)) {
            field.setAccessible(true);
            this.preparedListener = ((MediaPlayer.OnPreparedListener)field.get(_player));
          }
        }
        // These calls run only when the reflection loop finished without an exception. After a
        // caught exception, the player keeps its own listeners and the proxy never sees its
        // events.
        this.player.setOnErrorListener(this.errorHandler);
        this.player.setOnBufferingUpdateListener(this.bufferingForwarder);
        this.player.setOnInfoListener(this.infoHandler);
        this.player.setOnPreparedListener(this.preparedHandler);
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
      } catch (IllegalAccessException e2) {
        e2.printStackTrace();
      }
    }
  }

  /**
   * The error, buffering and info listeners are restored before super.cleanup, because that call
   * sets the saved error and info listener fields to null.
   */
  public final void cleanup() { this.logger.log("MediaPlayerStreamerProxy.Cleanup()");

    if (this.player != null) {
      this.player.setOnErrorListener(this.errorListener);
      this.player.setOnBufferingUpdateListener(this.bufferingListener);
      this.player.setOnInfoListener(this.infoListener);
    }
    this.player = null;
    super.cleanup();
  }

  /**
   * Returns -1 until the player is prepared, and also when the player throws
   * IllegalStateException. Otherwise it returns the current position in milliseconds.
   */
  public final int getPlayheadTimeMs()
  {
    int position = -1;
    try
    {
      if ((this.player != null) && (this.prepared)) {
        position = this.player.getCurrentPosition();
        // The duration is read the first time the position is above zero, then reported once as a
        // "duration" entry. Afterwards durationMs is no longer -1, so it is not read again.
        if ((position > 0) && (this.durationMs == -1) && (this.prepared))
        {
          this.logger.log("MediaPlayer.getDuration() is called");
          this.durationMs = this.player.getDuration();
          Map<String, String> contentMetadata = new HashMap<String, String>();
          contentMetadata.put("duration", String.valueOf(this.durationMs));
          this.eventReporter.report(contentMetadata);
        }
      }
    } catch (IllegalStateException e) {
      this.logger.log("player is not in the proper state when getPlayheadTimeMs() is called");
      position = -1;
    }
    return position;
  }

  /**
   * Estimates the buffered time still ahead of the playhead. It returns -1 until a positive
   * duration is known or when the player throws IllegalStateException.
   */
  public final int getBufferLengthMs()
  {
    int bufferLen = -1;
    try {
      if ((this.player != null) && (this.durationMs > 0)) {
        // Example: durationMs 200000 and bufferPercent 50 give 100000. With the playhead at 30000,
        // the result is 70000.
        bufferLen = (int)(this.durationMs * this.bufferPercent / 100.0D) - this.player.getCurrentPosition();
      }
    }
    catch (IllegalStateException e) {
      this.logger.log("player is not in the proper state when GetBufferLengthMs() is called");
    }
    return bufferLen;
  }

  /**
   * Package-visible so BufferingListener can forward events to it; it holds the player's listener
   * from before this proxy was installed.
   */
  MediaPlayer.OnBufferingUpdateListener bufferingListener = null;
  int bufferPercent;
  private MediaPlayer player = null;
  private int durationMs;
  private MediaPlayer.OnBufferingUpdateListener bufferingForwarder;
}
