/*
 * The shared base for the streamer proxies. It builds the error, info and prepared handlers that
 * point back to this object, and keeps the listeners that subclasses replace so the handlers can
 * pass events on to them. It also holds the logger, the SDK level, the event reporter, and the
 * state string that the listeners change from "UNINITIALIZED" to "PLAYING" or "BUFFERING".
 */
package com.b.d;

import android.media.MediaPlayer;
import android.os.Build;

import com.b.EventReporter;
import com.b.Streamer;
import com.b.e.Logger;

public abstract class StreamerProxy
  implements Streamer
{
  protected Logger logger = null;
  protected String state = "UNINITIALIZED";

  /**
   * The handlers are made here, before any subclass constructor body runs, so subclasses can
   * install them on the player right away.
   */
  public StreamerProxy()
    throws Exception
  {
    this.errorHandler = new ErrorListener(this);
    this.infoHandler = new InfoListener(this);
    this.preparedHandler = new PreparedListener(this);
    this.logger = Logger.getInstance();
    this.sdkVersion = Build.VERSION.SDK_INT;
    this.eventReporter = new EventReporter();
  }

  /**
   * Drops the saved error, prepared and info listeners and clears prepared. Subclasses must
   * restore those listeners on the player before calling this.
   */
  public void cleanup() {
    this.logger.log("NativeStreamerProxy: clean up callbacks");
    this.errorListener = null;
    this.preparedListener = null;
    this.infoListener = null;
    this.prepared = false;
  }

  public final EventReporter getEventReporter() {
    return this.eventReporter;
  }

  public final int getSdkVersion() {
    return this.sdkVersion;
  }

  /**
   * These hold the codes that InfoListener compares against: 701 means buffering started and 702
   * means buffering ended.
   */
  private final int bufferingStartCode = 701;
  private final int bufferingEndCode = 702;
  protected MediaPlayer.OnErrorListener errorListener = null;
  protected MediaPlayer.OnErrorListener errorHandler;
  protected MediaPlayer.OnInfoListener infoListener = null;
  protected MediaPlayer.OnInfoListener infoHandler;
  protected MediaPlayer.OnPreparedListener preparedListener = null;
  protected MediaPlayer.OnPreparedListener preparedHandler;
  int sdkVersion = 0;
  protected EventReporter eventReporter = null;
  protected boolean prepared = false;
}
