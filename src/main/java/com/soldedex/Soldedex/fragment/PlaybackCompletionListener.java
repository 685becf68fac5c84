/*
 * Restores the paused look of the review screen when the media player reports the end of the clip,
 * using the still frame the listener was built with.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;

/**
 * When the reviewed clip ends, its still frame and the play button come back.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoReviewFragment fragment;
	private final BitmapDrawable background;

	PlaybackCompletionListener(VideoReviewFragment fragment, BitmapDrawable background) {
		this.fragment = fragment;
		this.background = background;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		fragment.setVideoViewBackground(background);
		fragment.mPlay.setVisibility(View.VISIBLE);
		// Cleared so that the next tap on play takes the start branch of PlayPauseClickListener.
		fragment.isPlaying = false;
	}
}
