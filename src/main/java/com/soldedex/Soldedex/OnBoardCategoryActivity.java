/*
 * Hosts one OnBoardCategoryListFragment showing a single category's feed. After the activity is
 * recreated it reuses the fragment the fragment manager kept instead of building another.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;

import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.fragment.OnBoardCategoryListFragment;

/**
 * Onboarding: the videos of one explore category; "categoryId" picks the feed, "labelId" is the
 * title's string resource.
 */
public class OnBoardCategoryActivity extends SoldedexActivityBase {
	private OnBoardCategoryListFragment feedList;

	@Override
	protected String getTrackingPageName() {
		return "Onboard Explore Category";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If labelId is missing, the title falls back to the app name.
		showBackNavigation(getIntent().getIntExtra("labelId", R.string.app_name));

		feedList = (OnBoardCategoryListFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		// A restored fragment keeps its own empty view and feed parameters, so these are set only
		// on a new one. If categoryId is missing, the feed asks for category 0.
		if (feedList == null) {
			feedList = new OnBoardCategoryListFragment();
			feedList.setEmptyStateView(createEmptyViewForList(R.drawable.empty_state_video,
					R.string.empty_category_feed, R.string.empty_category_feed_secondary));
			// The feed loads once the fragment's activity is created.
			feedList.setFeedApiParam(MediaFeedParams.mediaForExploreCategoryParams(getIntent().getIntExtra("categoryId", 0)));
		}
		createContentViewWithFragment(feedList);
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// feedList is never null here, because onCreate assigns it on both branches.
		feedList.refreshContentList();
	}

	/**
	 * Up goes back to the categories.
	 */
	@Override
	protected void showHomeActivity() {
		finish();
	}
}
