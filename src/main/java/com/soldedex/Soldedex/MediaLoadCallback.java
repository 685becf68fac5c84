/*
 * Handles the media detail reply for the comments screen. A failed reply only shows a short "media
 * not found" toast. A successful one stores the media on the activity and draws it in the
 * MediaItemView. It then removes click handling from the comment buttons and requests the comments
 * for the list.
 */
package com.soldedex.Soldedex;

import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class MediaLoadCallback extends JsonObjectRequest
{
  final MediaItemActivity activity;
  final ApiRequest request;
  final MediaItemView mediaItemView;
  final ListView listView;

  MediaLoadCallback(MediaItemActivity activity, ApiRequest request, MediaItemView mediaItemView, ListView listView)
  {
    this.activity = activity;
    this.request = request;
    this.mediaItemView = mediaItemView;
    this.listView = listView;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject response = (JSONObject)result;
    if (!this.request.isSuccessfulResult(response))
    {
      Toast.makeText(this.activity, R.string.toast_media_not_found, 0).show();
    }
    else
    {
      // Stored first because other listeners, such as CommentEditorActionListener, read
      // activity.media and do nothing while it is null.
      this.activity.media = this.request.getMedia(response);
      this.mediaItemView.displayMedia(this.activity.media);
      this.mediaItemView.disableViewCommentsButtons();
      this.activity.fetchAndDisplayComments(this.listView, this.activity.media);
    }
  }
}
