/*
 * Builds the three pages of MediaTagsActivity and gives each page its title and tracking name.
 * Besides returning fragments, it stores the two list fragments in the activity's thingTags and
 * peopleTags fields, which is how the activity reaches its lists. Each list gets a request built
 * from the activity's media, so the activity must set media before it sets this adapter.
 */
package com.soldedex.Soldedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.soldedex.Soldedex.adapter.TrackingPagerAdapter;
import com.soldedex.Soldedex.api.MediaTagsParams;
import com.soldedex.Soldedex.api.MediaTagsRequest;
import com.soldedex.Soldedex.fragment.PeopleTagFragment;
import com.soldedex.Soldedex.fragment.PlaceMapFragment;
import com.soldedex.Soldedex.fragment.ThingTagsFragment;

/**
 * The three tabs of a video's tags: things at 0, people at 1, the place map at 2.
 */
final class MediaTagsPagerAdapter extends TrackingPagerAdapter {
	/**
	 * The activity shared with the pages: getItem and instantiateItem write its thingTags and
	 * peopleTags fields.
	 */
	final private MediaTagsActivity activity;

	MediaTagsPagerAdapter(MediaTagsActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// The count is fixed at three; getItem, getPageTitle and getTrackingPageName each handle
		// positions 0 to 2.
		return 3;
	}

	@Override
	public final Fragment getItem(int position) {
		// Each list page is stored on the activity before it is returned, so instantiateItem then
		// finds the same object and skips its restore branch.
		switch (position) {
			case 0:
				activity.thingTags = new ThingTagsFragment();
				activity.thingTags.setEmptyStateView(activity.createEmptyViewForList(
						R.drawable.empty_state_thing, R.string.empty_media_tags, R.string.empty_media_tags_secondary));
				activity.thingTags.setApiParams(new MediaTagsRequest(activity.media));
				return activity.thingTags;
			case 1:
				activity.peopleTags = new PeopleTagFragment();
				activity.peopleTags.setEmptyStateView(activity.createEmptyViewForList(
						R.drawable.empty_state_search_people, R.string.empty_media_people, R.string.empty_media_people_secondary));
				activity.peopleTags.setApiParams(new MediaTagsParams(activity.media));
				return activity.peopleTags;
			case 2:
				PlaceMapFragment placeMap = new PlaceMapFragment();
				placeMap.setMedia(activity.media);
				return placeMap;
		}
		// A position outside 0 to 2 gets no page.
		return null;
	}

	/**
	 * Records the lists also when the fragment manager restores them without getItem; a restored
	 * list has lost its request, so it is handed a new one and loaded.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// After getItem the item equals the field, so this branch runs only for a fragment the
		// manager brought back, such as after the activity was recreated while the field was still
		// null.
		if (position == 0 && item != activity.thingTags) {
			activity.thingTags = (ThingTagsFragment) item;
			MediaTagsRequest request = new MediaTagsRequest(activity.media);
			activity.thingTags.setApiParams(request);
			// Loading starts here as well, because this page came back without getItem setting it
			// up.
			activity.thingTags.displayTagsForApiParams(request);
		} else if (position == 1 && item != activity.peopleTags) {
			activity.peopleTags = (PeopleTagFragment) item;
			MediaTagsParams request = new MediaTagsParams(activity.media);
			activity.peopleTags.setApiParams(request);
			activity.peopleTags.displayPeopleTagsForApiParams(request);
		}
		return item;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return activity.getResources().getText(R.string.tab_tags);
			case 1:
				return activity.getResources().getText(R.string.tab_people);
			case 2:
				return activity.getResources().getText(R.string.tab_place);
		}
		// An unknown position gets an empty title.
		return "";
	}

	@Override
	public final String getTrackingPageName(int position) {
		switch (position) {
			case 0:
				return "Media Tags/Things";
			case 1:
				return "Media Tags/People";
			case 2:
				return "Media Tags/Place";
		}
		return "Media Tags/Unknown";
	}
}
