/*
 * List screen of trending tags followed by categories. onActivityCreated builds the adapter and
 * AQuery and starts the trending-tag request; TagsFetchCallback fills and attaches the adapter,
 * then chains the category request. TagItemClickListener opens the media list for a tapped row.
 * The package-visible adapter and AQuery fields are shared with those classes.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.TrendingTagsParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

public final class PopularTagsFragment extends ListFragment {
    TagListAdapter adapter;
    AQuery aq;

    private void fetchTags() {
        TrendingTagsParams params = new TrendingTagsParams();
        SoldedexApi.get(this.aq, params, new TagsFetchCallback(this, params));
    }

    public final void displayPopularTagsAndCategories() {
        this.fetchTags();
    }

    public final ImageFetcher getImageFetcher() {
        // Works only when the host activity is a SoldedexActivityBase; any other host fails the
        // cast.
        return ((SoldedexActivityBase)this.getActivity()).getImageFetcher();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.aq = new AQuery(this.getActivity());
        this.getListView().setCacheColorHint(Color.DKGRAY);
        this.getListView().setDividerHeight(0);
        FragmentActivity activity = this.getActivity();
        new ArrayList();
        ImageFetcher imageFetcher = this.getImageFetcher();
        this.adapter = new TagListAdapter(activity, imageFetcher);
        // Must follow the adapter's creation, because the tag callback writes into
        // fragment.adapter.
        this.displayPopularTagsAndCategories();
        this.getListView().setOnItemClickListener(new TagItemClickListener(this));
    }
}
