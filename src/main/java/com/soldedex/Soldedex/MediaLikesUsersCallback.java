package com.soldedex.Soldedex;

import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.adapter.UserListAdapter;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.LikesRequest;
import com.soldedex.Soldedex.listener.UserProfileClickListener;

import org.json.JSONObject;

/**
 * Builds the first page of users who liked the media and wires up paging.
 */
final class MediaLikesUsersCallback extends JsonObjectRequest
{
  final AQuery apiContext;
  final ListView listView;
  final LikesRequest request;
  final MediaItemLikesActivity activity;

  MediaLikesUsersCallback(MediaItemLikesActivity activity, LikesRequest request, AQuery apiContext, ListView listView)
  {
    this.activity = activity;
    this.request = request;
    this.apiContext = apiContext;
    this.listView = listView;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject response = (JSONObject)result;
    // Each load creates a new adapter, replacing any earlier one.
    this.activity.userAdapter = new UserListAdapter(this.activity, this.request.getUsersArray(response), this.activity.getImageFetcher());
    // A null value means no further pages.
    this.activity.nextPageParams = ((LikesRequest)this.request.paramsForNextPage(response));
    this.activity.userAdapter.setInfiniteDataListener(new LikesInfiniteListener(this));
    this.listView.setAdapter(this.activity.userAdapter);
    // The empty string is passed as the second argument to UserProfileClickListener.
    this.listView.setOnItemClickListener(new UserProfileClickListener(this.activity, ""));

    this.activity.showEmptyView();
  }
}
