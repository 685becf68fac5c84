/*
 * Shows popular users in a UserListFragment under a back arrow, reusing a restored fragment. It
 * asks the fragment for the list on every creation, and refreshContent reloads that same list.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;

import com.soldedex.Soldedex.api.PopularUsersParams;
import com.soldedex.Soldedex.fragment.UserListFragment;

/**
 * The popular users, each with a follow button.
 */
public class SuggestedUsersActivity extends SoldedexActivityBase {
	private UserListFragment userList;

	@Override
	protected String getTrackingPageName() {
		return "Suggested Users";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackNavigation(R.string.title_suggested_users);

		userList = (UserListFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_VIEW_FRAGMENT);
		// Only a newly built fragment gets the empty-state view here.
		if (userList == null) {
			userList = new UserListFragment();
			userList.setEmptyStateView(createEmptyViewForList(R.drawable.empty_state_search_people,
					R.string.empty_suggested_users, R.string.empty_suggested_users_secondary));
		}
		createContentViewWithFragment(userList);
		// Attached now, so the list's request has its activity; the reply arrives after the view exists.
		getSupportFragmentManager().executePendingTransactions();
		userList.displayUsersForApiParams(new PopularUsersParams());
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// onCreate always sets userList, so no null check is needed here.
		userList.refreshContentList();
	}
}
