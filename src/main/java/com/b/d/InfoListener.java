/*
 * Stands in for a player's info listener. It turns buffering start and end codes into "BUFFERING"
 * and "PLAYING" states, reports each change, and then lets any earlier listener run.
 */
package com.b.d;

import android.media.MediaPlayer;

final class InfoListener
  implements MediaPlayer.OnInfoListener
{
  InfoListener(StreamerProxy streamerProxy)
  {
    this.streamerProxy = streamerProxy;
  }

  public final boolean onInfo(MediaPlayer mp, int what, int extra) {
    this.streamerProxy.logger.log("Proxy: onInfo");
    boolean isHandled = false;
    // The codes are only examined when the SDK level is 9 or higher. On lower levels the state is
    // never changed here.
    if (((StreamerProxy)this.streamerProxy).sdkVersion >= 9)
    {
      if (what == 701) {
        this.streamerProxy.logger.log("Buffering start event");
        this.streamerProxy.state = "BUFFERING";
        isHandled = true;
      } else if (what == 702) {
        this.streamerProxy.logger.log("Buffering end event");
        this.streamerProxy.state = "PLAYING";
        isHandled = true;
      } else {
        this.streamerProxy.logger.log("other events: " + what + " : ignored");
      }
      if (isHandled) {
        this.streamerProxy.eventReporter.report(this.streamerProxy.state);
      }
    }
    // When an earlier listener exists, its return value replaces this one, so a 701 event counts
    // as unhandled if that listener returns false.
    if (this.streamerProxy.infoListener != null)
      isHandled = this.streamerProxy.infoListener.onInfo(mp, what, extra);
    return isHandled;
  }

  final StreamerProxy streamerProxy;
}
