/*
 * Appends a further page of users who liked the media to the activity's user adapter and replaces
 * the stored next-page request used by LikesInfiniteListener. A failed reply leaves both the
 * adapter and the old request as they were.
 */
package com.soldedex.Soldedex;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.LikesForMediaItemParams;

import org.json.JSONObject;

final class MoreLikesCallback extends JsonObjectRequest
{
  final LikesInfiniteListener listener;
  final LikesForMediaItemParams request;

  MoreLikesCallback(LikesInfiniteListener listener, LikesForMediaItemParams request)
  {
    this.listener = listener;
    this.request = request;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject response = (JSONObject)result;
    // Users are appended only when the page loaded successfully.
    if (!this.request.isSuccessfulResult(response))
    {
      return;
    }
    this.listener.callback.activity.userAdapter.addAll(this.request.getUsersArray(response));
    // A null request here makes later LikesInfiniteListener fetches do nothing.
    this.listener.callback.activity.nextPageParams = ((LikesForMediaItemParams)this.request.paramsForNextPage(response));
  }
}
