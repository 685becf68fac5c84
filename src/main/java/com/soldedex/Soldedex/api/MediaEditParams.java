/*
 * Sends the editable fields of one media item to that item's own URL, which is the media path plus
 * its id, and logs an "Edited Video" event. The request is sent once, so paramsForNextPage returns
 * null.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.net.Uri;

import com.soldedex.Soldedex.model.SoldedexMedia;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaEditParams extends ApiParams<String> implements TrackableEvent {

	/**
	 * The id is kept on its own so that getUrl and track can use it after construction without
	 * holding the media object.
	 */
	private String mediaId;

	public MediaEditParams(final SoldedexMedia media) {
		mediaId = media.getMediaId();

		// Numeric values such as visibilityCode go in as strings.
		put("mediaType", "1");
		put("title", media.getTitle());
		put("description", media.getDescription());
		put("mediaId", media.getMediaId());
		put("location", media.getLocation());
		put("city", media.getCity());
		put("state", media.getState());
		put("zip", media.getZip());
		put("country", media.getCountry());
		put("lat", media.getLatitude());
		put("long", media.getLongitude());
		put("alt", media.getAltitude());
		put("visibilityCode", String.valueOf(media.getVisibilityCode()));
		// place_id is added only when the media has one, so edits of items without a place leave
		// the key out entirely.
		if (media.hasPlaceId()) {
			put("place_id", media.getPlaceId());
		}
	}

	@Override
	public String getUrl() {
		final Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath(SoldedexApi.pathMediaForId)).buildUpon();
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
			trackMixPanelAction(context, "Edited Video", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
