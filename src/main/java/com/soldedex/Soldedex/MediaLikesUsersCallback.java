/*
 * Builds the likes list from the first page of users who liked a media item. It creates a new
 * UserListAdapter and stores the next-page request for LikesInfiniteListener. It makes row taps go
 * to UserPhotoClickListener and then asks the activity to show its empty view. MoreLikesCallback
 * later appends to the same adapter through activity.userAdapter.
 */
package com.soldedex.Soldedex;

import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.adapter.UserListAdapter;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.LikesForMediaItemParams;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;

import org.json.JSONObject;

final class MediaLikesUsersCallback extends JsonObjectRequest
{
  final AQuery apiContext;
  final ListView listView;
  final LikesForMediaItemParams request;
  final MediaItemLikesActivity activity;

  MediaLikesUsersCallback(MediaItemLikesActivity activity, LikesForMediaItemParams request, AQuery apiContext, ListView listView)
  {
    this.activity = activity;
    this.request = request;
    this.apiContext = apiContext;
    this.listView = listView;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject response = (JSONObject)result;
    // A new adapter replaces any earlier one, so later pages must be added through
    // activity.userAdapter rather than a kept reference.
    this.activity.userAdapter = new UserListAdapter(this.activity, this.request.getUsersArray(response), this.activity.getImageFetcher());
    // A null next-page request stops LikesInfiniteListener from fetching more.
    this.activity.nextPageParams = ((LikesForMediaItemParams)this.request.paramsForNextPage(response));
    this.activity.userAdapter.setInfiniteDataListener(new LikesInfiniteListener(this));
    this.listView.setAdapter(this.activity.userAdapter);
    // The empty string is passed as the second argument to UserPhotoClickListener.
    this.listView.setOnItemClickListener(new UserPhotoClickListener(this.activity, ""));

    this.activity.showEmptyView();
  }
}
