/*
 * Tracking-only request: it has no url and no next page. track reports a "Shared Video" action
 * carrying the media id, the creator's user id and the service name.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local-only event recording a share made on the device ("Facebook", "Twitter" or "Generic").
 */
public final class ShareVideoEvent extends ApiRequest<String> implements TrackableRequest {

	private final String service;
	private final Media media;

	public ShareVideoEvent(String service, Media media) {
		this.service = service;
		this.media = media;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			// media and its user must be non-null when track runs; a JSONException skips the
			// remaining puts, but the action is still sent.
			jsonObject.put("Video ID", media.getMediaId());
			jsonObject.put("Creator ID", media.getUser().getUserId());
			jsonObject.put("Share Service", service);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		trackMixPanelAction(context, "Shared Video", jsonObject);
	}
}
