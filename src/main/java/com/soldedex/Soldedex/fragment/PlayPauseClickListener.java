/*
 * Toggles the review fragment's video between playing and paused on each click, using
 * fragment.isPlaying to pick the branch and flipping it afterwards.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Plays the reviewed clip, clearing the still frame that covers it and hiding the play button, or
 * pauses it.
 */
final class PlayPauseClickListener implements View.OnClickListener {
	final VideoReviewFragment fragment;

	PlayPauseClickListener(VideoReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.isPlaying) {
			fragment.mVideoView.pause();
			fragment.mPlay.setVisibility(View.VISIBLE);
		} else {
			fragment.setVideoViewBackground(null);
			fragment.mVideoView.start();
			fragment.mPlay.setVisibility(View.INVISIBLE);
		}
		// Flipped after either branch; PlaybackCompletionListener sets it back to false when the
		// clip ends.
		fragment.isPlaying = !fragment.isPlaying;
	}
}
