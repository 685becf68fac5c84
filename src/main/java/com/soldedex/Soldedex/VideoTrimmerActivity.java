/*
 * Hosts the trimming screen, where TrimmerFragment does all the trimming and intent reading; a
 * fragment restored after recreation is reused instead of a new one.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldedex.Soldedex.fragment.TrimmerFragment;

/**
 * Trims a long video to 3 to 15 seconds. TrimmerFragment reads the video from the intent data,
 * or from EXTRA_STREAM when a video is shared into the app.
 */
public class VideoTrimmerActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Video Trimmer";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		// Null only on first creation, when no saved state holds the fragment.
		if (fragment == null)
			fragment = new TrimmerFragment();
		createContentViewWithFragment(fragment);
	}
}
