/*
 * Shows the social account settings under a back arrow titled with the settings screen name,
 * reuses a restored fragment after recreation, and drops the refresh menu item.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.soldedex.Soldedex.fragment.SocialSettingsFragment;

/**
 * Settings screen that hosts SocialSettingsFragment.
 */
public class SocialSettingsActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Social Settings";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackNavigation(R.string.settings_activity);

		Fragment fragment = getSupportFragmentManager().findFragmentByTag("content-view-fragment");
		if (fragment == null)
			fragment = new SocialSettingsFragment();
		createContentViewWithFragment(fragment);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Refresh is removed from the menu the base class builds; returning true keeps the other
		// items visible.
		menu.removeItem(R.id.menu_refresh);
		return true;
	}
}
