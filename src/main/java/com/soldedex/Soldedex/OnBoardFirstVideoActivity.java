/*
 * Hosts the onboarding first-video fragment and creates it only when the fragment manager holds
 * none under TAG_CONTENT_VIEW_FRAGMENT.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldedex.Soldedex.fragment.OnBoardFirstVideoFragment;

/**
 * Onboarding: record or pick the first video; the fragment draws its own bar.
 */
public class OnBoardFirstVideoActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Onboard First Video";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a configuration change the restored fragment is passed on as it is, keeping its
		// state.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		if (fragment == null)
			fragment = new OnBoardFirstVideoFragment();
		createContentViewWithFragment(fragment);
	}
}
