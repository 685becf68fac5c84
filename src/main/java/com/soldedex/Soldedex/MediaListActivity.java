/*
 * Takes the tag from the data URI, titles back navigation with it prefixed by '#', and shows a
 * FeedListFragment for that tag, reusing a fragment restored under "content-view-fragment". Edited
 * media from EditMediaActivity is patched into the list, refreshContent reloads it, and Up depends
 * on whether search results opened the screen.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Bundle;

import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.fragment.FeedListFragment;
import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed of one tag, opened with data soldedex://tag/&lt;tag&gt;.
 */
public class MediaListActivity extends SoldedexActivityBase {
	private FeedListFragment feedList;

	@Override
	protected String getTrackingPageName() {
		return "Tag Feed";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tag = getIntent().getData().getLastPathSegment();
		showBackNavigation("#" + tag);

		feedList = (FeedListFragment) getSupportFragmentManager().findFragmentByTag("content-view-fragment");
		// Only a new fragment gets the empty view and feed params; a restored one keeps its own.
		if (feedList == null) {
			feedList = new FeedListFragment();
			feedList.setEmptyStateView(createEmptyViewForList(R.drawable.empty_state_video, R.string.empty_tag_feed, R.string.empty_tag_feed_secondary));
			// The feed loads once the fragment's activity is created.
			feedList.setFeedApiParam(MediaFeedParams.taggedMediaForTagParams(tag));
		}
		createContentViewWithFragment(feedList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is EditMediaActivity, started from a feed row.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra(IntentHelper.EXTRA_MEDIA)) {
			try {
				// The extra holds the media as JSON text; a parse failure leaves the list
				// unchanged.
				feedList.refreshFeedListWithEditedMedia(new Media(new JSONObject(data.getStringExtra(IntentHelper.EXTRA_MEDIA))));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		feedList.refreshContentList();
	}

	/**
	 * Opened from the search results, Up goes back to them rather than to the top-level screen.
	 */
	@Override
	protected void showHomeActivity() {
		// The extra defaults to 0, so only an explicit 1 finishes the screen; any other value
		// takes the base behaviour.
		if (getIntent().getIntExtra(IntentHelper.EXTRA_SEARCH_NAVIGATION_TAG_RESULT, 0) == 1)
			finish();
		else
			super.showHomeActivity();
	}
}
