/*
 * Runs a people search in a list fragment, on first creation and again on reload, using the last
 * path segment of the launching intent's data URI as the query; results go to UserListCallback.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.UserSearchParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;

public final class PeopleSearchFragment extends SoldedexListFragment {
    final ImageFetcher getImageFetcher() {
        return ((SoldedexActivityBase) getActivity()).getImageFetcher();
    }

    public final void doPeopleSearch(String query) {
        UserSearchParams request = new UserSearchParams(query);
        // Each search builds a new AQuery on the current activity to send the post.
        SoldedexApi.post(new AQuery(getActivity()), request, new UserListCallback(this, request));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDivider(new ColorDrawable(Color.DKGRAY));
        // A divider height of 0 hides the dark gray divider set just above.
        getListView().setDividerHeight(0);
        getImageFetcher();
        try {
            // An intent without data makes getData() return null; the resulting
            // NullPointerException is caught and printed, so no search runs.
            doPeopleSearch(getActivity().getIntent().getData().getLastPathSegment());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void reloadContentList() {
        super.reloadContentList();
        // As in the first load, missing intent data is caught and no search runs.
        try {
            doPeopleSearch(getActivity().getIntent().getData().getLastPathSegment());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
