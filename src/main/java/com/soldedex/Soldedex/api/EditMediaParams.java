/*
 * Builds the request that updates an existing media item. The constructor copies the title,
 * description and location fields, coordinates and visibility from the Media into request
 * parameters. The URL is the media endpoint with the id appended as a path segment. track reports
 * an "Edited Video" analytics event with the id.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.net.Uri;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditMediaParams extends ApiRequest<String> implements TrackableRequest {

	/**
	 * Kept apart from the parameters because getUrl and track run after construction and need only
	 * the id.
	 */
	private String mediaId;

	public EditMediaParams(Media media) {

		mediaId = media.getMediaId();

		this.put("mediaType", "1");
		this.put("title", media.getTitle());
		this.put("description", media.getDescription());
		this.put("mediaId", media.getMediaId());

		this.put("location", media.getLocation());
		this.put("city", media.getCity());
		this.put("state", media.getState());
		this.put("zip", media.getZip());
		this.put("country", media.getCountry());
		this.put("lat", media.getLatitude());
		this.put("long", media.getLongitude());
		this.put("alt", media.getAltitude());
		// The numeric visibility code is sent as its decimal string.
		this.put("visibilityCode", String.valueOf(media.getVisibilityCode()));
		// place_id is added only when the media has one, so the server receives no empty place
		// key.
		if (media.hasPlaceId()) {
			this.put("place_id", media.getPlaceId());
		}
	}

	@Override
	public String getUrl() {

		Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath(SoldedexApi.pathMediaForId)).buildUpon();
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
			trackMixPanelAction(context, "Edited Video", trackingData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
