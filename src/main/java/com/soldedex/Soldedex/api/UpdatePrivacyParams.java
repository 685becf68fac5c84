/*
 * Builds the request that changes the user's privacy setting through the profile update endpoint
 * and reports a "Privacy Updated" analytics event; the same string is sent as the parameter and as
 * the tracked value.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatePrivacyParams extends ApiRequest<String> implements TrackableRequest {

	/**
	 * Stored as given, with no conversion, for the tracking event.
	 */
	private String makePrivate;

	public UpdatePrivacyParams(String _makePrivate) {
		this.put("privacy", _makePrivate);
		makePrivate = _makePrivate;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/updateprofile");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		try {
			JSONObject trackingData = new JSONObject();
			trackingData.put("Private", makePrivate);
			trackMixPanelAction(context, "Privacy Updated", trackingData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
