/*
 * Asks the fragment for the next followers page when the infinite adapter wants more rows.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class FollowersLoadMoreListener implements InfiniteDataListener {
	final UserProfileFragment fragment;

	FollowersLoadMoreListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public final void onFetchMoreData(final InfiniteArrayAdapter<?> originalAdapter)
	{
		// A null next-page request means there is nothing further to fetch, so the call does
		// nothing; the fragment's own followerAdapter is passed on.
		if(fragment.followerNextParams != null)
		{
			fragment.appendFollowersForApiParams(fragment.followerNextParams, fragment.followerAdapter);
		}
	}
}
