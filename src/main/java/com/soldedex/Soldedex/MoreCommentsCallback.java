/*
 * Appends a further page of comments to the activity's comment adapter and replaces the stored
 * next-page request, which CommentsInfiniteListener sends on its next fetch. A failed reply leaves
 * both the adapter and the stored request unchanged.
 */
package com.soldedex.Soldedex;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.CommentsRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class MoreCommentsCallback extends JsonObjectRequest
{
  final CommentsRequest commentsRequest;
  final CommentsInfiniteListener listener;

  MoreCommentsCallback(CommentsInfiniteListener listener, CommentsRequest commentsRequest)
  {
    this.listener = listener;
    this.commentsRequest = commentsRequest;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject json = (JSONObject)result;
    // Only a successful result is appended.
    if (!this.commentsRequest.isSuccessfulResult(json))
    {
      return;
    }

    this.listener.callback.activity.commentAdapter.addAll(this.commentsRequest.getComments(json));
    // Storing a null request here makes later fetches send nothing.
    this.listener.callback.activity.nextPageParams = ((CommentsRequest)commentsRequest.paramsForNextPage(json));
  }
}
