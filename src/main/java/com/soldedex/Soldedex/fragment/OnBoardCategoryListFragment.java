/*
 * FeedListFragment variant for the onboarding category list. It loads feeds with GET and
 * FeedLoadCallback instead of POST and FeedResponseCallback, and it marks its adapters as category
 * views.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.SoldedexApi;

public class OnBoardCategoryListFragment extends FeedListFragment {

    @Override
    protected void displayFeedForApiParams(final AQuery query, final ApiRequest<?> feedApiParams, final boolean append, final boolean skipCache) {
        SoldedexApi.get(query != null ? query : new AQuery(getActivity()), feedApiParams, new FeedLoadCallback(this, feedApiParams, append, skipCache));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here because onViewCreated runs before onActivityCreated, so the first adapter built
        // in onFeedReceived already sees the flag.
        onBoardExploreView = true;
    }
    
}
