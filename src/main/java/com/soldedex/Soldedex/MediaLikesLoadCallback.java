/*
 * Handles the media detail reply for the likes screen. On failure it shows a short "media not
 * found" toast and changes nothing else. On success it stores the media on the activity and draws
 * it. It then turns off the likes button, because the likes are listed on this screen, and starts
 * fetching the users who liked the media.
 */
package com.soldedex.Soldedex;

import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.MediaDetailParams;

import org.json.JSONObject;

final class MediaLikesLoadCallback extends JsonObjectRequest
{
  final MediaItemLikesActivity activity;
  final MediaDetailParams request;

  MediaLikesLoadCallback(MediaItemLikesActivity activity, MediaDetailParams request)
  {
    this.activity = activity;
    this.request = request;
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
      // The media is stored before drawing so that later callbacks on the activity read the loaded
      // item.
      this.activity.media = this.request.getMedia(response);
      this.activity.controller.displayMedia(this.activity.media);
      this.activity.controller.disableViewLikesButton();
      this.activity.fetchAndDisplayLikes(this.activity.listView, this.activity.media);
    }
  }
}
