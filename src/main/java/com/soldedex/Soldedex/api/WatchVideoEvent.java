/*
 * Builds a request with no URL and no next page whose only work is in track. track packs the
 * media's ID, its creator's user ID and the stored duration into a JSON object and reports them as
 * a "Watched Video" action.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local-only event recording that a video started playing; the duration is in milliseconds.
 */
public final class WatchVideoEvent extends ApiRequest<String> implements TrackableRequest {

	private final Media media;
	private final int duration;

	public WatchVideoEvent(Media media, int duration) {
		this.media = media;
		this.duration = duration;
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
			jsonObject.put("Video ID", media.getMediaId());
			jsonObject.put("Creator ID", media.getUser().getUserId());
			jsonObject.put("Duration", duration);
		} catch (JSONException e) {
			// A failed put is only printed: the action is still tracked, with whatever fields were
			// added before the failure.
			e.printStackTrace();
		}
		trackMixPanelAction(context, "Watched Video", jsonObject);
	}
}
