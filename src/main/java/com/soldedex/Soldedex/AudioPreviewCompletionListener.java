/*
 * Puts the play icon back on the controller's button when the preview player reaches the end of
 * the audio, so the button offers to play again.
 */
package com.soldedex.Soldedex;

import android.media.MediaPlayer;

final class AudioPreviewCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPreviewController controller;
	AudioPreviewCompletionListener(AudioPreviewController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		controller.playButton.setImageResource(R.drawable.btn_play_music);
	}
}
