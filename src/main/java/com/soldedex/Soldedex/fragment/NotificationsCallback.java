/*
 * Turns a notifications reply into the notifications fragment's list. On success it builds a new
 * adapter from the activity and request lists in the JSON and installs it. It also wires row
 * clicks to NotificationItemClickListener. On failure it changes the empty view only when there is
 * no connectivity.
 */
package com.soldedex.Soldedex.fragment;

import java.util.List;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.model.ActivityItem;

import org.json.JSONObject;

final class NotificationsCallback extends JsonObjectRequest {

    final NotificationListFragment fragment;
    final ApiRequest params;

    NotificationsCallback (NotificationListFragment fragment, ApiRequest params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void callback(String url, Object json, AjaxStatus response) {
            JSONObject jsonObject = (JSONObject) json;

            // Replies that arrive after the fragment has lost its activity are dropped, because
            // every step below needs the activity.
            if (fragment.getActivity() != null) {
                // initial loading spinner
                fragment.setListShown(true);

                boolean successful = params.isSuccessfulResult(jsonObject);

                if (!successful) {
                    // show a network error when we have failed to connect because we have no connectivity
                    if (!params.isConnected(fragment.getActivity())) {
                        fragment.switchEmptyListViewMode(1);
                    }
                } else {
                    List<ActivityItem> activityList = params.getActivities(jsonObject);
                    List<ActivityItem> requestList = params.getRequests(jsonObject);

                    NotificationListAdapter adapter = new NotificationListAdapter(fragment.getActivity(), activityList,requestList, fragment.getImageFetcher());
                    // Each successful reply replaces the adapter instead of adding to it, so the
                    // list shows only the latest reply.
                    fragment.setListAdapter(adapter);
                    fragment.getListView().setOnItemClickListener(new NotificationItemClickListener(this, adapter));
                }
            }
    }

}
