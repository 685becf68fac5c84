/*
 * Asks the fragment for the next followings page when the infinite adapter wants more rows.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class FollowingsLoadMoreListener implements InfiniteDataListener {
	final UserProfileFragment fragment;

	FollowingsLoadMoreListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public final void onFetchMoreData(final InfiniteArrayAdapter<?> originalAdapter)
	{
		// A null next-page request means there is nothing further to fetch, so the call does
		// nothing; the fragment's own followingAdapter is passed on.
		if(fragment.followingNextParams != null)
		{
			fragment.appendFollowingsForApiParams(fragment.followingNextParams, fragment.followingAdapter);
		}
	}
}
