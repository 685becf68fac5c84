/*
 * Builds a tabbed pager: EditProfilePagerAdapter supplies the pages and TabPageIndicator draws
 * tabs bound to that pager. Below Jelly Bean swiping is switched off through
 * InterceptSwipesViewPager, so the tabs are the only way between pages.
 */
package com.soldedex.Soldedex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Two tabs, the profile form and the privacy setting; EXTRA_TAB_PRIVACY opens the second.
 */
public class EditProfileActivity extends SoldedexActivityBase {
	ViewPager pager;

	@Override
	protected String getTrackingPageName() {
		return "Edit Profile";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_with_tabs);
		showBackNavigation(R.string.settings_activity);

		pager = (ViewPager) findViewById(R.id.pager);
		// The cast holds only because the layout's pager is an InterceptSwipesViewPager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			((InterceptSwipesViewPager) pager).setSwipingEnabled(false);
		pager.setPageMargin(16);
		pager.setAdapter(new EditProfilePagerAdapter(this, getSupportFragmentManager()));

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Only on a fresh start; after re-creation the pager keeps the page the user was on. Index
		// 1 is the second tab, the privacy setting.
		if (savedInstanceState == null && getIntent().getBooleanExtra(IntentHelper.EXTRA_TAB_PRIVACY, false))
			indicator.setCurrentItem(1);
	}

	/**
	 * The base menu's refresh item is removed because nothing on this screen reloads.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.removeItem(R.id.menu_refresh);
		return true;
	}
}
