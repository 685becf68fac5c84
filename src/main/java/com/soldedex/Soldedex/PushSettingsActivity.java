/*
 * Shows the push-notification settings screen: an action bar with title and up navigation, and a
 * content fragment hosted through the base activity.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.soldedex.Soldedex.fragment.PushSettingsFragment;

public class PushSettingsActivity extends SoldedexActivityBase {

	private void showSettingCustomActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setTitle(R.string.settings_activity);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Override
	protected String getTrackingPageName() {
		return "Push Settings";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showSettingCustomActionBar();

		// Reuses the fragment already registered under "content-view-fragment", such as one
		// restored after recreation, instead of creating a second one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"content-view-fragment");
		if (fragment == null)
			fragment = new PushSettingsFragment();
		createContentViewWithFragment(fragment);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removes the refresh item, which has no use on this screen.
		menu.removeItem(R.id.menu_refresh);
		return true;
	}

}
