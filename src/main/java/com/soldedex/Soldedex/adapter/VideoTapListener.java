/*
 * Toggles between pause and resume when the playing video is tapped, reaching the player through
 * the prepared listener's action. Once stopPlayback has nulled the player, a tap does nothing.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;

final class VideoTapListener implements View.OnClickListener {
	final VideoPreparedListener listener;
	
	VideoTapListener(VideoPreparedListener listener) {
		this.listener = listener;
	}
	
  @Override
  public void onClick(View v) {
    if(listener.action.mediaPlayer != null) {
      if(listener.action.mediaPlayer.isPlaying())
        listener.action.mediaPlayer.pause();
      else
        listener.action.mediaPlayer.start();
    }
    return;
  }
} // VideoTapListener
