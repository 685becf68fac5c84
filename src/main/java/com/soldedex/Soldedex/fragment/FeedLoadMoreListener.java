/*
 * Connects the infinite list adapter to the feed fragment: when the adapter asks for more rows, it
 * requests the next page in append mode.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class FeedLoadMoreListener implements InfiniteDataListener {

    final FeedListFragment feedFragment;

    FeedLoadMoreListener(FeedListFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void onFetchMoreData(InfiniteArrayAdapter<?> adapter)
    {
        // Paging stops once the fragment has marked that there are no more results, or when it
        // holds no next-page request.
        if (feedFragment.hasMoreResults && feedFragment.nextPageParams != null) {
            feedFragment.displayFeedForApiParams(feedFragment.nextPageParams, true, false);
        }
    }

}
