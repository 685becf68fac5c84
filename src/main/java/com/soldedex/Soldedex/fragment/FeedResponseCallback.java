/*
 * Handles a feed API reply for the feed list fragment. A failure with no connectivity switches the
 * empty view mode. On success, a top-only refresh merges new items above the current first row.
 * Otherwise it stores the paging state and passes the page to the fragment to replace or append.
 * The append flag marks paging requests, and those are not tracked.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.soldedex.Soldedex.adapter.MediaListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.TrackableRequest;
import com.soldedex.Soldedex.model.Media;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONObject;

final class FeedResponseCallback extends JsonObjectRequest {

    final FeedListFragment fragment;
    final ApiRequest params;
    final boolean append;
    final boolean updateTopOnly;

    FeedResponseCallback(FeedListFragment fragment, ApiRequest params, boolean append, boolean updateTopOnly) {
        this.fragment = fragment;
        this.params = params;
        this.append = append;
        this.updateTopOnly = updateTopOnly;
    }

    @Override
    public void callback(String url, Object json, AjaxStatus response) {
            JSONObject jsonObject = (JSONObject) json;

            // A reply can arrive after the fragment is detached. getActivity() is then null and
            // every UI step below would fail, so the whole reply is ignored.
            if (fragment.getActivity() != null) {
                // dismiss the spinner at the end of this request
                fragment.setListShown(true);

                boolean successful = params.isSuccessfulResult(jsonObject);

                if (!successful) {
                    // A failure while the device is connected changes nothing on screen except
                    // hiding the spinner.
                    if (!params.isConnected(fragment.getActivity())) {
                        fragment.switchEmptyListViewMode(1);
                    }
                } else {

                    // track API requests, but ignore ones that were for paging
                    if (!append && params instanceof TrackableRequest) {
                        params.track(fragment.getActivity());
                    }

                    ArrayList<Media> retrievedMedia = params.getMediaArray(jsonObject);

                    // A top-only refresh applies only to a non-empty existing list; otherwise the
                    // reply is handled as a full page.
                    if (updateTopOnly && fragment.getListAdapter() != null && fragment.getListAdapter().getCount() > 0) {
                        MediaListAdapter adapter = (MediaListAdapter) fragment.getListAdapter();
                        // get the top of the current list
                        String topMediaId = adapter.getItem(0).getMediaId();

                        int insertIndex = 0;
                        // insert any new results before that item
                        while (retrievedMedia.size() > 0 && !retrievedMedia.get(0).getMediaId().equals(topMediaId)) {
                            adapter.insert(retrievedMedia.get(0), insertIndex);
                            retrievedMedia.remove(0);
                            insertIndex++;
                        }
                        // if any items were added, notify the adapter
                        if (insertIndex > 0)
                        {
                            adapter.notifyDataSetChanged();
                        }
                        Log.i("onResume", "updated items: " + String.valueOf(insertIndex));
                    } else {
                        fragment.nextPageParams = params.paramsForNextPage(jsonObject);
                        // A full page means more may follow: with 20 expected, 20 returned keeps
                        // paging on, while 19 returned ends it.
                        fragment.hasMoreResults = retrievedMedia.size() == params.getExpectedResultCount();
                        Log.v(FeedListFragment.LOGTAG,
                                "got " + String.valueOf(retrievedMedia.size())
                                + " results"
                                + "expected "
                                + String.valueOf(params.getExpectedResultCount())
                                + " results, hasMoreResults = "
                                + String.valueOf(fragment.hasMoreResults));

                        fragment.onFeedReceived(retrievedMedia, append);
                    }
                }

            }
    }

}
