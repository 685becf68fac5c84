/*
 * Records that a push notification was opened. Nothing is sent to the API, since getUrl returns
 * null; only a "Push Notification Opened" event with the notification type is reported.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationTrackingParams extends ApiParams<String> implements TrackableEvent {

	private final String type;

	public PushNotificationTrackingParams(final String type) {
		this.type = type;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public void track(final Context context) {
		final JSONObject properties = new JSONObject();
		try {
			properties.put("Notification Type", type);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		// The event is sent even when adding the type failed, in which case its properties are
		// empty.
		trackMixPanelAction(context, "Push Notification Opened", properties);
	}
}
