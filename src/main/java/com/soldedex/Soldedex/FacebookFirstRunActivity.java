/*
 * Hosts OnboardFriendsFragment as the content view. Only a new fragment is given the empty-state
 * view, the first-run header and the Facebook friends lookup; a fragment restored under
 * TAG_CONTENT_VIEW_FRAGMENT is reused as it is, so the lookup is not started again.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;

import com.soldedex.Soldedex.fragment.OnboardFriendsFragment;

/**
 * First-run step after sign-up: the friends found through Facebook, to follow; the fragment's
 * continue and close buttons move on to the feed.
 */
public class FacebookFirstRunActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Find Friends First Run/Facebook";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OnboardFriendsFragment friends = (OnboardFriendsFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		if (friends == null) {
			friends = new OnboardFriendsFragment();
			friends.setEmptyStateView(createEmptyViewForList(R.drawable.empty_state_search_people,
					R.string.empty_find_friends, R.string.empty_find_friends_secondary));
			friends.setIsFirstRun(R.string.first_run_facebook_header);
			friends.fetchFacebookFriends();
		}
		createContentViewWithFragment(friends);
	}
}
