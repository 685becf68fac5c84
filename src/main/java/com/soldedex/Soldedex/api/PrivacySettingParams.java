/*
 * Updates the user's privacy setting through /user/updateprofile, passing the given string through
 * unchanged as "privacy". track reports the same value under "Private" in a "Privacy Updated"
 * event.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingParams extends ApiParams<String> implements TrackableEvent {

	/**
	 * The value is kept for track, which runs after construction.
	 */
	private String makePrivate;

	public PrivacySettingParams(final String makePrivate) {
		put("privacy", makePrivate);
		this.makePrivate = makePrivate;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/updateprofile");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public void track(final Context context) {
		try {
			final JSONObject properties = new JSONObject();
			properties.put("Private", makePrivate);

			trackMixPanelAction(context, "Privacy Updated", properties);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}
}
