/*
 * Handles the JSON reply of a grouped activity feed request and fills the list of an
 * ActivityFeedFragment. The fragment's list is marked shown first. It then gets an adapter over
 * the grouped activities on success, an empty adapter when the reply failed while the device is
 * online, or the retry empty view when it is offline. Nothing happens once the fragment is no
 * longer attached to an activity.
 */
package com.soldedex.Soldedex.fragment;

import java.util.ArrayList;

import com.soldedex.Soldedex.adapter.ActivityFeedAdapter;
import com.soldedex.Soldedex.api.GroupedActivityParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class ActivityListCallback extends JsonObjectRequest {
  /**
   * Fragment whose list, empty view and image fetcher receive the result.
   */
  final ActivityFeedFragment      listFragment;
  final GroupedActivityParams     feedApi;


  ActivityListCallback(ActivityFeedFragment listFragment, GroupedActivityParams feedApi) {
    super();
    this.listFragment = listFragment;
    this.feedApi      = feedApi;
  }

  @Override
  public final void callback (String url, Object json, final com.androidquery.callback.AjaxStatus status) {
    JSONObject jsonResponse = (JSONObject) json;
    // A reply can arrive after the fragment has left its activity; the adapters need the activity
    // as context, so the whole update is skipped then.
    if (null != listFragment.getActivity()) {
      listFragment.setListShown(true);

      // A failed reply while online gives an empty adapter rather than the retry view, which is
      // kept for the offline case.
      if (!feedApi.isSuccessfulResult(jsonResponse)) {
        if (feedApi.isConnected(listFragment.getActivity())) {
          listFragment.setListAdapter(new ActivityFeedAdapter(listFragment.getActivity(),
              new ArrayList<>(), listFragment.imageFetcher));
        } else {
          // no network connection - set empty view to retry
          listFragment.switchEmptyListViewMode(1);
        }

      } else {
        // successful GROUPED activities api call
        ActivityFeedAdapter adaptor = new ActivityFeedAdapter(listFragment.getActivity(),
                                                              feedApi.getGroupedActivities(jsonResponse),
                                                              listFragment.imageFetcher);
        listFragment.setListAdapter(adaptor);
      }
    }
  }
}
