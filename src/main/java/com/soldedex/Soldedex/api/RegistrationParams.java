/*
 * Builds an email sign-up request for the secure /v1/user/register URL, optionally with a JPEG
 * profile picture, and records the new account in analytics. Parameter values are Objects because
 * the picture goes in as raw bytes. track reads the logged-in user, so it must run after
 * registration has set that user.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationParams extends ApiParams<Object> implements TrackableEvent {


	/**
	 * This is set only when a picture was attached; track turns it into "User" or "Default".
	 */
	private boolean hasPicture = false;

	public RegistrationParams(
			final String username,
			final String email,
			final String password,
			final byte[] picture) {

		put("uname", username);
		put("email", email);
		put("password", password);
		if (picture != null) {
			put("data", picture);
			put("mimetype", "image/jpeg");
			put("filename", "profile.jpg");
			hasPicture = true;
		}
		// Every registration carries the device id and device type "4".
		put("deviceId", SoldedexApp.getInstance().getAndroidId());
		put("deviceType", "4");
	}

	public boolean isUsernameValid() {
		return true;
	}

	public boolean isEmailValid() {
		return true;
	}

	public boolean isPasswordValid() {
		return true;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.secureUrlForPath("/v1/user/register");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}


	@Override
	public void track(final Context context) {
		try {
			// Both creation-date properties are set on the person profile before any event is
			// sent.
			MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("$created", new Date());

			MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("Created", new Date());

			JSONObject properties2 = new JSONObject();
			properties2.put("Campaign", "Organic");

			final SoldedexUser me = SoldedexApi.getLoggedInUser();
			properties2.put("User Type", "Free");
			properties2.put("Account Type", "Email");
			properties2.put("User ID", me.getUserId());
			properties2.put("Username", me.getUserName());

			// Two events are sent in order: an empty "Email Registration Submitted", then "$born"
			// with the campaign and account details.
			trackMixPanelAction(context, "Email Registration Submitted", new JSONObject());
			trackMixPanelAction(context, "$born", properties2);

			// A new object is built so that the "Registered" event carries the photo flag but not
			// the campaign.
			properties2 = new JSONObject();
			properties2.put("User Type", "Free");
			properties2.put("Account Type", "Email");
			properties2.put("User Photo", hasPicture ? "User"
					: "Default");
			properties2.put("Account Type", "Email");
			properties2.put("User ID", me.getUserId());
			properties2.put("Username", me.getUserName());

			trackMixPanelAction(context, "Registered", properties2);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

}
