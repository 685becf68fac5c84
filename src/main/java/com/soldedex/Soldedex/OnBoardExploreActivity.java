/*
 * Hosts the onboarding category grid in one fragment. The fragment is found again by
 * TAG_CONTENT_VIEW_FRAGMENT after recreation, so only the first creation builds it.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldedex.Soldedex.fragment.OnBoardExploreFragment;

/**
 * Onboarding: the grid of categories; the fragment draws its own bar.
 */
public class OnBoardExploreActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Onboard Explore";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reusing the tagged fragment keeps a second copy from being laid over the restored one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		if (fragment == null)
			fragment = new OnBoardExploreFragment();
		createContentViewWithFragment(fragment);
	}
}
