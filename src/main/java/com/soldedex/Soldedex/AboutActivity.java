/*
 * Shows the about screen: the layout's version text is filled from SoldedexApp's app version
 * through a format string, and the privacy-policy button gets AboutPrivacyClickListener. The
 * refresh item from the base menu is removed because nothing here reloads.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;

/**
 * The app version and a link to the privacy policy.
 */
public class AboutActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "About";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which otherwise find
		// nothing.
		setContentView(R.layout.about_activity);
		showBackNavigation(R.string.settings_activity);

		((TextView) findViewById(R.id.txt_app_version)).setText(getString(R.string.about_version_format, ((SoldedexApp) getApplication()).getAppVersion()));
		findViewById(R.id.btn_privacy_policy).setOnClickListener(new AboutPrivacyClickListener(this));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.removeItem(R.id.menu_refresh);
		return true;
	}
}
