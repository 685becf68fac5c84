/*
 * Wraps a VideoView so its playback can be reported. The constructor finds the VideoView's error
 * and prepared listener fields by reflection, saves their current values, and installs the proxy's
 * handlers. The info listener is hooked later, from VideoViewPreparedListener, once the player
 * exists. cleanup restores the saved listeners before the base class clears them. Position and
 * buffer length come from the VideoView's public methods.
 */
package com.b.d;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.lang.reflect.Field;

public final class VideoViewStreamer extends StreamerProxy
{
  public VideoViewStreamer(VideoView videoView)
    throws Exception
  {
    this.videoView = null;
    this.mediaPlayer = null;
    this.durationMs = 0;
    this.videoViewPreparedListener = new VideoViewPreparedListener(this);

    this.videoView = videoView;
    this.errorFieldName = null; this.preparedFieldName = null;
    if (this.videoView != null)
      try {
        // Locate VideoView's error and prepared listener fields by type, choosing among several by name order
        for (Field field : VideoView.class.getDeclaredFields()) {
          Class<?> fieldClass = field.getType();
          String fieldName = field.getName();
          if (MediaPlayer.OnErrorListener.class.equals(fieldClass)) {
            // When several fields share a listener type, the error field is the one whose
            // upper-cased name sorts last and the prepared field is the one that sorts first. For
            // example, with names "alpha" and "beta" the error field is "beta" and the prepared
            // field is "alpha".
            if ((this.errorFieldName == null) || (fieldName.toUpperCase().compareTo(this.errorFieldName.toUpperCase()) > 0))
              this.errorFieldName = fieldName;
          }
          else if ((MediaPlayer.OnPreparedListener.class.equals(fieldClass)) && (
            (this.preparedFieldName == null) || (fieldName.toUpperCase().compareTo(this.preparedFieldName.toUpperCase()) < 0))) {
            this.preparedFieldName = fieldName;
          }
        }

        // The saved original is what the proxy's error handler passes events to. The VideoView
        // then gets the proxy's handler through its public setter.
        Field videoViewErrorField = VideoView.class.getDeclaredField(this.errorFieldName);
        videoViewErrorField.setAccessible(true);
        this.errorListener = ((MediaPlayer.OnErrorListener)videoViewErrorField.get(this.videoView));
        this.videoView.setOnErrorListener(this.errorHandler);

        Field videoViewPreparedField = VideoView.class.getDeclaredField(this.preparedFieldName);
        videoViewPreparedField.setAccessible(true);
        this.preparedListener = ((MediaPlayer.OnPreparedListener)videoViewPreparedField.get(this.videoView));
        // The VideoView gets VideoViewPreparedListener rather than preparedHandler, so the player
        // can be captured before the shared prepared logic runs.
        this.videoView.setOnPreparedListener(this.videoViewPreparedListener);
      }
      catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
      } catch (IllegalAccessException e2) {
        e2.printStackTrace();
      } catch (NoSuchFieldException e3) {
        e3.printStackTrace();
      }
  }

  /**
   * Restores the original error listener through the setter and the original prepared listener by
   * writing the field directly. If a player was prepared, it also restores that player's original
   * info listener.
   */
  public final void cleanup() {
    this.logger.log("VideoViewStreamerProxy.Cleanup()");
    if (this.videoView != null) {
      try {
        Field videoViewErrorField = VideoView.class.getDeclaredField(this.errorFieldName);
        videoViewErrorField.setAccessible(true);
        this.videoView.setOnErrorListener(this.errorListener);

        Field videoViewPreparedField = VideoView.class.getDeclaredField(this.preparedFieldName);
        videoViewPreparedField.setAccessible(true);
        // The saved prepared listener is written straight into the field instead of through
        // setOnPreparedListener.
        videoViewPreparedField.set(this.videoView, this.preparedListener);

        // mediaPlayer is set only in VideoViewPreparedListener, so before preparation there is no
        // info listener to restore.
        if (this.mediaPlayer != null)
          this.mediaPlayer.setOnInfoListener(this.infoListener);
      }
      catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
      } catch (IllegalAccessException e2) {
        e2.printStackTrace();
      } catch (NoSuchFieldException e3) {
        e3.printStackTrace();
      }
    }
    // This must come last, because it nulls the saved listeners that the lines above put back.
    super.cleanup();
  }

  public final int getPlayheadTimeMs()
  {
    int playheadTimeMs = -1;
    if (this.videoView != null) {
      playheadTimeMs = this.videoView.getCurrentPosition();
    }
    return playheadTimeMs;
  }

  /**
   * Returns -1 until preparation has set a positive duration. Example: duration 120000 at 25
   * percent buffered is 30000; minus a position of 10000, the result is 20000.
   */
  public final int getBufferLengthMs()
  {
    int playheadBufferLengthMs = -1;
    if ((this.videoView != null) && (this.durationMs > 0)) {
      playheadBufferLengthMs = (int)(this.durationMs * this.videoView.getBufferPercentage() / 100.0D) - this.videoView.getCurrentPosition();
    }
    return playheadBufferLengthMs;
  }

  /**
   * Package-visible so VideoViewPreparedListener can fill them in when the player is prepared.
   */
  MediaPlayer mediaPlayer;
  int durationMs;
  private VideoView videoView;
  private String errorFieldName;
  private String preparedFieldName;
  private MediaPlayer.OnPreparedListener videoViewPreparedListener;
}
