/*
 * Hosts a PlayerFragment full screen and starts it on the intent's media once, at the first
 * onStart.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;

import com.soldedex.Soldedex.fragment.PlayerFragment;
import com.soldedex.Soldedex.model.Media;

/**
 * Full-screen playback of one media (EXTRA_MEDIA); the fragment finishes this activity when the
 * video ends.
 */
public class PlayerActivity extends SoldedexActivityBase {
	private PlayerFragment fragment;
	/**
	 * Stops later onStart calls, such as a return from the background, from restarting playback. A
	 * recreated activity starts at false again.
	 */
	private boolean started = false;

	@Override
	protected String getTrackingPageName() {
		return "Player";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goFullscreen();

		fragment = (PlayerFragment) getSupportFragmentManager().findFragmentByTag("content-view-fragment");
		if (fragment == null)
			fragment = new PlayerFragment();
		createContentViewWithFragment(fragment);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment's video view exists only once the activity has started.
		if (!started) {
			started = true;
			Media media = getMediaFromIntent();
			// With no media in the intent there is nothing to play, so the activity closes.
			if (media != null)
				fragment.playSoldedex(media);
			else
				finish();
		}
	}
}
