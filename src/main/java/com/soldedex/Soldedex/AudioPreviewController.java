/*
 * Previews the selected audio effect through one reused media player, switching between play and
 * stop on each tap of the current play button. The selection listener supplies both the effect and
 * the button. Setting a new button resets the player and moves the click listener to it, so only
 * one button drives the preview.
 */
package com.soldedex.Soldedex;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.soldedex.SoldedexFXLibrary.Effect;

import java.io.IOException;

import org.json.JSONException;

final class AudioPreviewController implements View.OnClickListener {
	final ProductionFlowActivity activity;
	private MediaPlayer previewPlayer;
	ImageView playButton;
	private Effect selectedAudioFx;
	
	AudioPreviewController(ProductionFlowActivity activity) {
		this.activity = activity;
		previewPlayer = new MediaPlayer();
	}
	
	public final void stopPreview() {
		previewPlayer.reset();
		if(playButton != null) {
			playButton.setImageResource(R.drawable.btn_play_music);
		}
	}
	
	public final void setPlayButton(ImageView button) {
		previewPlayer.reset();
		if (playButton != null) {
			// Detaching the old button stops taps on a row that is no longer selected from
			// toggling the player.
			playButton.setOnClickListener(null);
		}
		
		button.setOnClickListener(this);
		playButton = button;
		playButton.setImageResource(R.drawable.btn_play_music);
	}
	
	public final void setSelectedAudioFx(Effect afx) {
		selectedAudioFx = afx;
	}
	
	public final void onClick(View v) {
		if (selectedAudioFx != null) {
			if (previewPlayer.isPlaying()) {
				previewPlayer.stop();
				previewPlayer.reset();
				playButton.setImageResource(R.drawable.btn_play_music);
			} else {
				// The player is reset first because it only accepts a new data source while idle.
				previewPlayer.reset();
				AssetFileDescriptor fd;
				try {
					fd = selectedAudioFx.getAudioAssetFd(activity);
					previewPlayer.setOnCompletionListener(new AudioPreviewCompletionListener(this));
					previewPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					fd.close();
					previewPlayer.prepare();
					previewPlayer.start();
					
					try {
						// If counting the preview fails, the error is ignored so that the button
						// still switches to the stop icon.
						activity.mediaBuilder.incrementTracksPreviewed();
					} catch (JSONException e) {}
					
					playButton.setImageResource(R.drawable.btn_stop_music);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
