/*
 * Builds a login request sent through SoldedexApi.secureUrlForPath. A username and password go to
 * /v1/user/login. A Facebook token, with provider "0", goes to /v3/auth/login. Both send the
 * Android id and deviceType "4". After login, track sends a "Logged In" event and records the time
 * on the user's Mixpanel profile. No next page exists.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest extends ApiRequest<String> implements TrackableRequest {
	/**
	 * Set only by the token constructor; it selects the v3 path in getUrl.
	 */
	private boolean useNewPath = false;

	public LoginRequest(String userName, String password) {
		put("uname", userName);
		put("password", password);

		put("deviceId", SoldedexApp.getInstance().getAndroidId());
		put("deviceType", "4");
	}

    public LoginRequest(String facebookToken) {
        put("token", facebookToken);

        put("deviceId", SoldedexApp.getInstance().getAndroidId());
        put("deviceType", "4");

        put("provider", "0");
        useNewPath = true;
    }

	@Override
	public String getUrl() {
		return SoldedexApi.secureUrlForPath( useNewPath ? "/v3/auth/login" : "/v1/user/login");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}
	
	/**
	 * Reads the user from SoldedexApi, so it must run after the login result is stored; otherwise
	 * user is null and this throws.
	 */
	@Override
	public void track(Context context) {
		JSONObject trackingJson;
		try {
			trackingJson = new JSONObject();
			SoldedexUser user = SoldedexApi.getLoggedInUser();

			trackingJson.put("Account Type", "Email");
			trackingJson.put("User ID", user.getUserId());
			trackingJson.put("Username", user.getUserName());

			
			trackMixPanelAction(context, "Logged In", trackingJson);

			// Stores the current time as the "Last Login" people property, separately from the
			// event above.
			MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
			MixpanelAPI.People userSettings = mixpanel.getPeople();
			userSettings.set("Last Login", new Date());

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
