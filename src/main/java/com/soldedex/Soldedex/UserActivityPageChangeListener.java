/*
 * On each page change, asks the activity's pager adapter, which must be a TrackingPagerAdapter,
 * for that page's tracking name and records it. For example, position 1 tracks
 * "Activities/Notifications".
 */
package com.soldedex.Soldedex;

import android.support.v4.view.ViewPager;

import com.soldedex.Soldedex.adapter.TrackingPagerAdapter;

/**
 * Tracks a page view each time another tab of the news screen is selected.
 */
final class UserActivityPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final private UserActivityActivity activity;

	UserActivityPageChangeListener(UserActivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.trackPageView(((TrackingPagerAdapter) activity.pager.getAdapter()).getTrackingPageName(position));
	}
}
