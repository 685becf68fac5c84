/*
 * Asks the fragment for the next video page when the infinite adapter wants more rows.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class FeedsLoadMoreListener implements InfiniteDataListener {
	final UserProfileFragment fragment;

	FeedsLoadMoreListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFetchMoreData(final InfiniteArrayAdapter<?> originalAdapter)
	{
		// A null next-page request means there is nothing further to fetch, so the call does
		// nothing; the fragment's own feedAdapter is passed on.
		if(fragment.feedNextParams != null)
		{
			fragment.appendFeedsForApiParams(fragment.feedNextParams, fragment.feedAdapter);
		}
	}
}
