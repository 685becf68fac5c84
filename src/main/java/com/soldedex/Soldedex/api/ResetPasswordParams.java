/*
 * Asks the server, over the secure URL, to reset the password for an email address, sending device
 * type "4". It reports a "Forgot Password" event with the account type.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordParams extends ApiParams<String> implements TrackableEvent {

	public ResetPasswordParams(final String email) {
		put("email", email);
		put("deviceType", "4");
	}

	@Override
	public String getUrl() {
		return SoldedexApi.secureUrlForPath("/user/resetpassword");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public void track(final Context context) {
		final JSONObject properties = new JSONObject();
		try {
			properties.put("Account Type", "Email");
			trackMixPanelAction(context, "Forgot Password", properties);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

}
