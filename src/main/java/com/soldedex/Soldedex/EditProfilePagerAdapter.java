/*
 * Supplies the two pages of the profile-editing pager: profile editing at position 0 and privacy
 * settings at position 1. Titles come from the activity's string resources, and page names go to
 * TrackingPagerAdapter. getCount and the three switches must keep the same mapping from position
 * to page.
 */
package com.soldedex.Soldedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soldedex.Soldedex.adapter.TrackingPagerAdapter;
import com.soldedex.Soldedex.fragment.EditProfileFragment;
import com.soldedex.Soldedex.fragment.PrivacySettingFragment;

final class EditProfilePagerAdapter extends TrackingPagerAdapter {
	final EditProfileActivity activity;
	
	EditProfilePagerAdapter(final EditProfileActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() {
		// If this count grows, each switch below needs a matching case. Without one, the new
		// position gets a null fragment, an empty title and the name "Profile/Unknown".
		return 2;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public final Fragment getItem(final int position) {
		// Each call builds a new fragment instance. Any position other than 0 or 1 returns null.
		Fragment fragment = null;
		
		switch(position) {
		case 0:
			fragment = new EditProfileFragment();
			break;
		case 1:
			fragment = new PrivacySettingFragment();
			break;
		}
		
		return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public final CharSequence getPageTitle(final int position) {
		// This empty title is returned for any position other than 0 or 1.
		CharSequence text = "";
		
		switch (position) {
		case 0:
			text =  activity.getResources().getText(R.string.tab_edit_profile);
			break;
		case 1:
			text =  activity.getResources().getText(R.string.tab_privacy);
			break;
		}
		
		return text;
	}

	/* (non-Javadoc)
	 * @see com.soldedex.Soldedex.adapter.TrackingPagerAdapter#getTrackingPageName(int)
	 */
	@Override
	public final String getTrackingPageName(final int position) {
		// This fallback is reported for any position outside 0 and 1, so such pages still have a
		// name to track.
		String name = "Profile/Unknown";
		
		switch(position) {
		case 0:
			name = "Edit Profile";
			break;
		case 1:
			name = "Privacy";
			break;
		}
		
		return name;
	}
}
