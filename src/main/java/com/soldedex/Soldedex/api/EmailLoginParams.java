/*
 * Builds login requests either from a username and password or from a Facebook token, each tagged
 * with this device's Android ID and a fixed device type. After login, track sends a "Logged In"
 * event and stamps the Mixpanel people profile with the current time.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginParams extends ApiParams<String> implements TrackableEvent {
	
	public EmailLoginParams(final String username, final String password) {
		put("uname", username);
		put("password", password);
        put("deviceId", SoldedexApp.getInstance().getAndroidId());
		put("deviceType", "4");
	}
	
	/**
	 * Token login replaces uname and password with the token and adds a provider value.
	 */
	public EmailLoginParams(final String fbToken) {
		put("token", fbToken);
        put("deviceId", SoldedexApp.getInstance().getAndroidId());
		put("deviceType", "4");
		put("provider", "0");
	}
	
	@Override
	public String getUrl() {
		return SoldedexApi.secureUrlForPath("/v1/user/login");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject result) {
		// there are no extra pages for email login
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject json = new JSONObject();

		try {
			// User ID and Username come from the stored logged-in user, not from this request's
			// params, so track reflects whatever user SoldedexApi holds when it runs.
			SoldedexUser user = SoldedexApi.getLoggedInUser();
			json.put("Account Type", "Email");
			json.put("User ID", user.getUserId());
			json.put("Username", user.getUserName());
			// ignore the url params for this
			trackMixPanelAction(context, "Logged In", json);
			
			// update mixpanel people profile
			MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
			// Sets Last Login to the moment track runs.
			mixpanel.getPeople().set("Last Login", new Date());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
