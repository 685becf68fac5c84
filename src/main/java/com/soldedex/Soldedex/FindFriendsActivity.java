/*
 * Builds a tabbed pager from FindFriendsPagerAdapter with a TabPageIndicator bound to it. Below
 * Jelly Bean swiping is switched off through InterceptSwipesViewPager, so the tabs are the only
 * way between pages.
 */
package com.soldedex.Soldedex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Facebook, Twitter and contacts tabs; EXTRA_CONTACT_KIND (1, 2 or 3) picks the first tab shown.
 */
public class FindFriendsActivity extends SoldedexActivityBase {
	ViewPager pager;

	@Override
	protected String getTrackingPageName() {
		return "Find Friends";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_with_tabs);
		showBackNavigation(R.string.title_find_friends);

		pager = (ViewPager) findViewById(R.id.pager);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			((InterceptSwipesViewPager) pager).setSwipingEnabled(false);
		pager.setPageMargin(16);
		pager.setAdapter(new FindFriendsPagerAdapter(this, getSupportFragmentManager(), (byte) 0));

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Only on a fresh start. The extra counts tabs from 1 while the indicator counts from 0:
		// kind 1 selects tab 0 (Facebook) and kind 3 selects tab 2 (contacts).
		if (savedInstanceState == null)
			indicator.setCurrentItem(getIntent().getIntExtra(IntentHelper.EXTRA_CONTACT_KIND, IntentHelper.EXTRA_CONTACT_KIND_DEFAULT) - 1);
	}
}
