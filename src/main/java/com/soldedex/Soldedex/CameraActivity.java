/*
 * Sets the window full screen and shows CameraFragment as the content view. On re-creation the
 * fragment manager still holds the fragment under TAG_CONTENT_VIEW_FRAGMENT, so that instance is
 * reused rather than replaced, keeping its state.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldedex.Soldedex.fragment.CameraFragment;

/**
 * Full-screen recorder: hosts CameraFragment, which hands a finished recording to
 * VideoReviewFragment.
 */
public class CameraActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Camera";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goFullscreen();

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		if (fragment == null)
			fragment = new CameraFragment();
		createContentViewWithFragment(fragment);
	}
}
