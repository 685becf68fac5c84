/*
 * Handles the reply to a media metadata edit request and then ends the editing activity. On
 * success the activity result is RESULT_OK and the request is tracked; on failure the result is
 * RESULT_CANCELED with no data. In either case the fragment's activity finishes, which hands the
 * result back to the activity that started it.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;

import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.EditMediaParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.model.Media;

import org.json.JSONObject;

/**
 * callback after updating media metadata - if successful, return the updated media to the caller
 */
final class MediaSaveCallback extends JsonObjectRequest {
  final EditMediaParams          request;
  final Media                    media;
  final EditMediaMetadataFragment fragment;

  MediaSaveCallback (EditMediaMetadataFragment fragment, EditMediaParams request, Media media) {
    this.request    = request;
    this.media      = media;
    this.fragment   = fragment;
  }

  @Override
  public final void callback(String url, Object json, final com.androidquery.callback.AjaxStatus status) {
    JSONObject jsonData = (JSONObject) json;
    // On success the caller receives the media as a JSON string under
    // "com.soldedex.intent.extra.media".
    if (request.isSuccessfulResult(jsonData)) {
      Intent resultIntent = new Intent();
      // The media held by this callback is serialized here; nothing from the server reply goes
      // into the result.
      resultIntent.putExtra("com.soldedex.intent.extra.media", media.getJson().toString());
      fragment.getActivity().setResult(SoldedexActivityBase.RESULT_OK, resultIntent);

      request.track(fragment.getActivity());
    } else {
      fragment.getActivity().setResult(SoldedexActivityBase.RESULT_CANCELED);
    }

    // Finishing comes after setResult, so the result set above is the one the caller receives.
    fragment.getActivity().finish();
  }
}
