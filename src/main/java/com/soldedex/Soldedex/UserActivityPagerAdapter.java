/*
 * Supplies the two pages of the activity screen, news then notifications, each a list with its own
 * empty-state view, together with their tab titles and tracking names. Each fragment created is
 * also stored in a field on the activity. Positions other than 0 and 1 give null, an empty title
 * and "Activities/Unknown", and getCount keeps the pager from asking for them.
 */
package com.soldedex.Soldedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soldedex.Soldedex.adapter.TrackingPagerAdapter;
import com.soldedex.Soldedex.fragment.ActivityFeedFragment;
import com.soldedex.Soldedex.fragment.NotificationListFragment;

/**
 * Two tabs: the news of followed people at 0 and one's own notifications at 1.
 */
final class UserActivityPagerAdapter extends TrackingPagerAdapter {
	final private UserActivityActivity activity;

	UserActivityPagerAdapter(UserActivityActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Fragment getItem(int position) {
		switch (position) {
		case 0:
			// Stored on the activity so that refreshContent reaches the page.
			activity.activityList = new ActivityFeedFragment();
			activity.activityList.setEmptyStateView(activity.createEmptyViewForList(
					R.drawable.empty_state_search_people, R.string.empty_news, R.string.empty_news_secondary));
			return activity.activityList;
		case 1:
			// As with position 0, the notifications page is kept on the activity before it is
			// returned.
			activity.notificationList = new NotificationListFragment();
			activity.notificationList.setEmptyStateView(activity.createEmptyViewForList(
					R.drawable.empty_state_thing, R.string.empty_notifications, R.string.empty_notifications_secondary));
			return activity.notificationList;
		}
		return null;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			// Titles come from string resources, so they follow the device language.
			return activity.getResources().getText(R.string.tab_news);
		case 1:
			return activity.getResources().getText(R.string.tab_notifications);
		}
		return "";
	}

	@Override
	public final String getTrackingPageName(int position) {
		switch (position) {
		case 0:
			return "Activities/News";
		case 1:
			return "Activities/Notifications";
		}
		return "Activities/Unknown";
	}
}
