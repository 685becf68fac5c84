/*
 * Builds a request addressed to one media item by id, and reports a "Deleted Video" analytics
 * event when tracked; it sets no body parameters and has no next page.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.net.Uri;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteMediaParams extends ApiRequest<String> {

	private String mediaId;

	public DeleteMediaParams(Media media) {
		mediaId = media.getMediaId();
	}

	@Override
	public String getUrl() {

		Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath(SoldedexApi.pathMediaForId)).buildUpon();
		// appendEncodedPath adds the id as a path segment without escaping it, so the id must
		// already be URL-safe.
		builder.appendEncodedPath(mediaId);
		String url = builder.build().toString();
		return url;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject trackingData = new JSONObject();
		try {
			trackingData.put("Video ID", mediaId);
			trackMixPanelAction(context, "Deleted Video", trackingData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
