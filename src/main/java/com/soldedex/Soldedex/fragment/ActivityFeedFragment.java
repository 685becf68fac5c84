/*
 * Shows the grouped activity feed as a list. Once the host activity exists, it styles the list and
 * posts a GroupedActivityParams request; ActivityListCallback, which gets this fragment and the
 * params, handles the response. reloadContentList sends the same request again after the base
 * class reload.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.GroupedActivityParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;

public final class ActivityFeedFragment extends SoldedexListFragment {
   
    ImageFetcher imageFetcher;

    private void displayActivityFeed() {
        final GroupedActivityParams params = new GroupedActivityParams();
        SoldedexApi.post(new AQuery(getActivity()), params, new ActivityListCallback(this, params));
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SoldedexActivityBase, or this cast throws.
        imageFetcher = ((SoldedexActivityBase) getActivity()).getImageFetcher();
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDivider(new ColorDrawable(Color.DKGRAY));
        // A zero height hides the divider drawable set just above.
        getListView().setDividerHeight(0);
        displayActivityFeed();
    }

    @Override
    protected final void reloadContentList() {
        super.reloadContentList();
        displayActivityFeed();
    }

}
