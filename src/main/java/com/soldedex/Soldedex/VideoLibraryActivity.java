/*
 * Hosts the video library grid as its only content, reusing a fragment already held under the
 * content tag after recreation instead of building a new one.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldedex.Soldedex.fragment.VideoLibraryFragment;

/**
 * Grid of the device's videos; VideoLibraryFragment hides the action bar and shows its own.
 */
public class VideoLibraryActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Video Library";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		// Null only on first creation.
		if (fragment == null)
			fragment = new VideoLibraryFragment();
		createContentViewWithFragment(fragment);
	}
}
