/*
 * Carries only an analytics event for an opened push notification: getUrl returns null, so there
 * is no endpoint, and track reports the notification type.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotificationOpenedParams extends ApiRequest<String> implements TrackableRequest {

	private final String type;

	public PushNotificationOpenedParams(String _type) {
		this.type = _type;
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
		// Unlike the other requests, the event is still sent after a failed put, just without the
		// type.
		try {
			jsonObject.put("Notification Type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		trackMixPanelAction(context, "Push Notification Opened", jsonObject);
	}
}
