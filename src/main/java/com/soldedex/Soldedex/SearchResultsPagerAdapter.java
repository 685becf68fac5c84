/*
 * Supplies the two search result pages, tags at position 0 and people at position 1, together with
 * their titles and tracking names. Each call to getItem builds a new fragment, gives it an
 * empty-state view and stores it on the activity. As a result, the activity's tagList and
 * peopleList always point to the fragment most recently created.
 */
package com.soldedex.Soldedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soldedex.Soldedex.adapter.TrackingPagerAdapter;
import com.soldedex.Soldedex.fragment.PeopleSearchFragment;
import com.soldedex.Soldedex.fragment.TagSearchFragment;

final class SearchResultsPagerAdapter extends TrackingPagerAdapter {
	final private SearchResultActivity activity;
	SearchResultsPagerAdapter(SearchResultActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Fragment getItem(int position) {
		// For positions other than 0 and 1, this returns null, the title is empty, and the
		// tracking name is "Search Results/Unknown".
		switch (position) {
			case 0:
				activity.tagList = new TagSearchFragment();
				activity.tagList.setEmptyStateView(activity.createEmptyViewForList(
						R.drawable.empty_state_thing, R.string.empty_search_thing, R.string.empty_search_thing_secondary));
				return activity.tagList;
			case 1:
				// The people page differs from the tags page only in its empty-state image; both
				// use the same text strings.
				activity.peopleList = new PeopleSearchFragment();
				activity.peopleList.setEmptyStateView(activity.createEmptyViewForList(
						R.drawable.empty_state_search_people, R.string.empty_search_thing, R.string.empty_search_thing_secondary));
				return activity.peopleList;
		}
		return null;
	}

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getResources().getText(R.string.tab_tags);
            case 1:
                return activity.getResources().getText(R.string.tab_people);
        }
        return "";
    }
    
    @Override
    public final String getTrackingPageName(int position) {
        switch (position) {
        case 0:
            return "Search Results/Tags";
        case 1:
            return "Search Results/People";
        }
        return "Search Results/Unknown";
    }
}
