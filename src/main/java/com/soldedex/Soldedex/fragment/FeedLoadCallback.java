/*
 * Applies a feed response to OnBoardCategoryListFragment. On failure it only switches the empty
 * view, and only when there is no connection. On success it either hands the page to
 * onFeedReceived and stores the paging state, or, when refreshing a non-empty list, puts items
 * newer than the current top at the front. Nothing runs once the fragment has no activity.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.adapter.MediaListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.TrackableRequest;
import com.soldedex.Soldedex.model.Media;

final class FeedLoadCallback extends JsonObjectRequest {
    final OnBoardCategoryListFragment fragment;
    final ApiRequest request;
    final boolean append;
    final boolean isRefresh;

    FeedLoadCallback(OnBoardCategoryListFragment onBoardCategoryListFragment, ApiRequest request, boolean append, boolean isRefresh) {
        this.fragment = onBoardCategoryListFragment;
        this.request = request;
        this.append = append;
        this.isRefresh = isRefresh;
    }

    @Override
    public final void callback(String url, Object json, AjaxStatus status) {
        boolean isOk;
        JSONObject payload = (JSONObject) json;
        // A reply that arrives after the fragment is detached is dropped, since the code below
        // needs its activity.
        if (this.fragment.getActivity() != null) {
            this.fragment.setListShown(true);
            if (!this.request.isSuccessfulResult(payload)) {
                if (!this.request.isConnected(this.fragment.getActivity())) {
                    this.fragment.switchEmptyListViewMode(1);
                }
            } else {
                // Paging requests are not tracked.
                if (!this.append) {
                    if (this.request instanceof TrackableRequest) {
                        this.request.track(this.fragment.getActivity());
                    }
                }
                ArrayList<Media> mediaArray = this.request.getMediaArray(payload);
                // The else branch is reached only with a non-empty adapter, which makes getItem(0)
                // below valid.
                if (!this.isRefresh || this.fragment.getListAdapter() == null || this.fragment.getListAdapter().getCount() <= 0) {
                    this.fragment.nextPageParams = this.request.paramsForNextPage(payload);
                    // A full page suggests more results exist: with 20 expected, receiving 20 sets
                    // hasMoreResults and receiving 13 clears it.
                    if (mediaArray.size() == this.request.getExpectedResultCount()) {
                        isOk = true;
                    } else {
                        isOk = false;
                    }
                    this.fragment.hasMoreResults = isOk;
                    this.fragment.onFeedReceived(mediaArray, this.append);
                } else {
                    int updates = 0;
                    MediaListAdapter adapter = (MediaListAdapter) this.fragment.getListAdapter();
                    String currentTopId = adapter.getItem(0).getMediaId();
                    // Example: with top id C and a reply of A, B, C, D, A is inserted at 0 and B
                    // at 1, then the loop stops at C; if C never appears, every item is inserted.
                    while (mediaArray.size() > 0 && !((Media) mediaArray.get(0)).getMediaId().equals(currentTopId)) {
                        adapter.insert(mediaArray.get(0), updates);
                        mediaArray.remove(0);
                        updates++;
                    }
                    if (updates > 0) {
                        adapter.notifyDataSetChanged();
                    }
                    Log.i("onResume", "updated items: " + String.valueOf(updates));
                }
            }
        }
    }
}
