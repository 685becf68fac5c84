/*
 * Deletes one media item by appending its id to the media path, sends no body parameters, never
 * pages, and reports a "Deleted Video" event carrying the id.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.net.Uri;

import com.soldedex.Soldedex.model.SoldedexMedia;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDeleteParams extends ApiParams<String> {

	private String mediaId;

	public MediaDeleteParams(final SoldedexMedia media) {
		mediaId = media.getMediaId();
	}

	@Override
	public String getUrl() {
		final Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath(SoldedexApi.pathMediaForId)).buildUpon();
		// appendEncodedPath adds the id without encoding it, so the id must already be valid as a
		// path segment.
		builder.appendEncodedPath(mediaId);

		return builder.build().toString();
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public void track(final Context context) {
		final JSONObject properties = new JSONObject();

		try {
			properties.put("Video ID", mediaId);
			trackMixPanelAction(context, "Deleted Video", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
