/*
 * Shows the user's notifications as a list. Once the activity exists, it styles the list and posts
 * a notifications request. NotificationsCallback then builds the adapter from the reply, and a
 * content reload posts the same request again. The AQuery loader is created lazily, so a request
 * made before onActivityCreated still gets one.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.NotificationsParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.ActivityItem;

import java.util.ArrayList;
import java.util.List;

public final class NotificationListFragment extends SoldedexListFragment {
    protected static final String LOGTAG = "UserListFragment";
    /**
     * The request context shared by notification requests.
     */
    private AQuery loader;

    /**
     * Get the cached image fetcher
     *
     * @return the image fetcher
     */
    public final ImageFetcher getImageFetcher() {
        // Requires the host activity to be a SoldedexActivityBase; any other activity fails this
        // cast.
        return ((SoldedexActivityBase) getActivity()).getImageFetcher();
    }

    /**
     * onActivityCreated() is invoked by the fragment manager. This is where
     * the list is styled and the first notifications request is sent.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loader = new AQuery(getActivity());
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDivider(new ColorDrawable(Color.DKGRAY));
        getListView().setDividerHeight(0);
        displayNotificationsForApiParams(new NotificationsParams());
        getImageFetcher();
    }

    public final void displayNotificationsForApiParams(ApiRequest<?> params) {
        if (loader == null) {
            loader = new AQuery(getActivity());
        }
        SoldedexApi.post(loader, params, new NotificationsCallback(this, params));
    }

    /**
     * Keeps only activities whose type code is 256, in their original order. An empty input gives
     * an empty list.
     */
    protected final List<ActivityItem> getFollowRequests(List<ActivityItem> activities) {
        ArrayList<ActivityItem> matching = new ArrayList<ActivityItem>();
        for (ActivityItem activity : activities) {
            if (activity.getActivityType() == 256)
            {
                matching.add(activity);
            }
        }
        return matching;
    }

    @Override
    protected final void reloadContentList() {
        // The superclass reload runs first. The new first-page request then replaces the adapter
        // when its reply arrives.
        super.reloadContentList();
        displayNotificationsForApiParams(new NotificationsParams());
    }
}
