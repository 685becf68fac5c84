/*
 * Builds a pager with one tab: FeedPagerAdapter gets parallel lists (feed params, empty views, tab
 * titles and flags), so index 0 of each belongs to the popular feed. The adapter is used by
 * onPause to stop playback, by refreshContent to reload the visible page and by onActivityResult
 * to apply edited media through PersonalFeedActivity's helper, so all three rely on onCreate
 * having set it.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soldedex.Soldedex.adapter.FeedPagerAdapter;
import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level entry 1: the popular feed. Guests land here; for them Up leads to sign-in.
 */
public class HotFeedActivity extends SoldedexActivityBase {
	ViewPager pager;
	private FeedPagerAdapter adapter;

	@Override
	protected String getTrackingPageName() {
		return "Hot Feed";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_with_tabs);
		// Signed-in users get the top-level navigation with this screen selected; guests get Up
		// navigation instead.
		if (SoldedexApi.getLoggedInUser() == SoldedexApi.ANONYMOUS_USER)
			showUpNavigation();
		else
			showTopLevelNavigationInActionBar(1);

		pager = (ViewPager) findViewById(R.id.pager);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			((InterceptSwipesViewPager) pager).setSwipingEnabled(false);
		pager.setPageMargin(16);

		// Each list has capacity 1 because the pager shows a single feed.
		List<MediaFeedParams> feeds = new ArrayList<MediaFeedParams>(1);
		feeds.add(MediaFeedParams.popularMediaFeedParams());
		ArrayList<View> emptyViews = new ArrayList<View>(1);
		emptyViews.add(createEmptyViewForList(R.drawable.empty_state_video, R.string.empty_feed_popular, R.string.empty_feed_popular_secondary));
		// Popular videos come from strangers, so their rows offer the flag button.
		List<Integer> flags = new ArrayList<Integer>(1);
		flags.add(1);
		adapter = new FeedPagerAdapter(this, getSupportFragmentManager(), feeds,
				new int[] { R.string.tab_feed_popular }, emptyViews, flags);
		pager.setAdapter(adapter);

		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PersonalFeedActivity.refreshPagesWithEditedMedia(this, adapter, requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground, so a video does not keep
		// playing behind another screen.
		adapter.stopMediaPlayback();
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// Only the page currently shown is reloaded.
		adapter.refreshContentAtPosition(pager.getCurrentItem());
	}
}
