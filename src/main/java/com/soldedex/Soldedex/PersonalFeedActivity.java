/*
 * Sets up a two-page feed pager with FeedPagerAdapter. The adapter is built from parallel lists of
 * feed parameters, tab titles and empty views, where index 0 is Following and index 1 is Featured.
 * On first creation it opens the tab named in the intent and may show a one-time Facebook sharing
 * notice. refreshPagesWithEditedMedia is static, so another activity with a FeedPagerAdapter can
 * use it to push an edited media into its pages.
 */
package com.soldedex.Soldedex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soldedex.Soldedex.adapter.FeedPagerAdapter;
import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.fragment.FeedListFragment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level entry 0: the Following (tab 0) and Featured (tab 1) feeds.
 */
public class PersonalFeedActivity extends SoldedexActivityBase {
	/**
	 * Preference key that records the Facebook notice as already shown.
	 */
	private static final String PREF_FACEBOOK_SHARING_NOTICE = "FacebookSharingNoticeShown";

	ViewPager pager;
	private FeedPagerAdapter adapter;

	@Override
	protected String getTrackingPageName() {
		return "Personal Feed";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_with_tabs);
		showTopLevelNavigationInActionBar(0);

		pager = (ViewPager) findViewById(R.id.pager);
		// The cast assumes the layout's pager is an InterceptSwipesViewPager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			((InterceptSwipesViewPager) pager).setSwipingEnabled(false);
		pager.setPageMargin(16);

		// The three lists must keep the same length and order, because the adapter pairs them by
		// index.
		List<MediaFeedParams> feeds = new ArrayList<MediaFeedParams>(2);
		feeds.add(MediaFeedParams.followingMediaFeedParams());
		feeds.add(MediaFeedParams.featuredMediaFeedParams());
		ArrayList<View> emptyViews = new ArrayList<View>(2);
		emptyViews.add(createEmptyViewForList(R.drawable.empty_state_search_people, R.string.empty_feed_following, R.string.empty_feed_following_secondary));
		emptyViews.add(createEmptyViewForList(R.drawable.empty_state_video, R.string.empty_feed_featured, R.string.empty_feed_featured_secondary));
		adapter = new FeedPagerAdapter(this, getSupportFragmentManager(), feeds,
				new int[] { R.string.tab_feed_following, R.string.tab_feed_featured }, emptyViews);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Only a fresh start applies the intent's tab and the notice; after recreation the pager
		// keeps its restored page. Without the extra, TAB_FOLLOWING is used.
		if (savedInstanceState == null) {
			indicator.setCurrentItem(getIntent().getIntExtra(IntentHelper.EXTRA_SELECTED_TAB, IntentHelper.TAB_FOLLOWING));
			showFacebookSharingNotice();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on, but only an edited media result changes the pages.
		refreshPagesWithEditedMedia(this, adapter, requestCode, resultCode, data);
	}

	/**
	 * Request 1 is EditMediaActivity, started from a feed row; its result holds the saved media,
	 * which replaces the old copy in each feed page.
	 */
	static void refreshPagesWithEditedMedia(SoldedexActivityBase activity, FeedPagerAdapter adapter, int requestCode, int resultCode, Intent data) {
		// All four conditions must hold, so a cancelled edit or a result without EXTRA_MEDIA
		// changes nothing.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra(IntentHelper.EXTRA_MEDIA)) {
			try {
				Media editedMedia = new Media(new JSONObject(data.getStringExtra(IntentHelper.EXTRA_MEDIA)));
				// A page not created yet has no fragment and is skipped by the instanceof check.
				for (int i = 0; i < adapter.getCount(); i++) {
					// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
					Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
					if (page instanceof FeedListFragment)
						((FeedListFragment) page).refreshFeedListWithEditedMedia(editedMedia);
				}
			} catch (JSONException ex) {
				// Malformed media JSON leaves every page as it was.
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Feed playback stops whenever this screen leaves the foreground.
		adapter.stopMediaPlayback();
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// Only the visible page is refreshed.
		adapter.refreshContentAtPosition(pager.getCurrentItem());
	}

	/**
	 * Tells a user with a linked Facebook account, once, that activity is shared on the timeline,
	 * with a way to the Facebook preferences.
	 */
	private void showFacebookSharingNotice() {
		SoldedexIdentity facebook = SoldedexApi.getLoggedInUser().getFacebookIdentity();
		SharedPreferences prefs = getSharedPreferences("SoldedexPreferences", MODE_PRIVATE);
		// The notice needs a valid linked identity and an unset flag. The flag is written before
		// the dialog shows, so a dismissed or interrupted notice does not return.
		if (facebook != null && facebook.isValid() && !prefs.getBoolean(PREF_FACEBOOK_SHARING_NOTICE, false)) {
			prefs.edit().putBoolean(PREF_FACEBOOK_SHARING_NOTICE, true).commit();
			new AlertDialog.Builder(this).setTitle(R.string.title_facebook_sharing_notice)
					.setMessage(R.string.msg_facebook_sharing_notice)
					.setPositiveButton(R.string.btn_facebook_preferences, new FacebookPreferencesClickListener(this))
					.setNegativeButton(android.R.string.ok, new PersonalFeedDismissListener(this))
					.create().show();
		}
	}
}
