/*
 * Handles the player's prepared event: it marks the stream playing and prepared, reports the
 * state, then calls any earlier prepared listener.
 */
package com.b.d;

import android.media.MediaPlayer;

final class PreparedListener
  implements MediaPlayer.OnPreparedListener
{
  PreparedListener(StreamerProxy streamerProxy)
  {
    this.streamerProxy = streamerProxy;
  }

  public final void onPrepared(MediaPlayer mp) {
    this.streamerProxy.logger.log("Proxy: onPrepared");
    this.streamerProxy.state = "PLAYING";
    // Setting prepared is what allows MediaPlayerStreamer.getPlayheadTimeMs to query the player.
    this.streamerProxy.prepared = true;
    this.streamerProxy.eventReporter.report(this.streamerProxy.state);
    if (this.streamerProxy.preparedListener != null)
      this.streamerProxy.preparedListener.onPrepared(mp);
  }

  final StreamerProxy streamerProxy;
}
