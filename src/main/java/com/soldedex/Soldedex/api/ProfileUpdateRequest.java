/*
 * Builds a profile update for /user/updateprofile on the secure URL, using the logged-in user's
 * token. The password, email and picture bytes are added only when non-null, and the Object value
 * type lets the byte[] picture sit in params. track reports which optional fields were present,
 * never their values.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileUpdateRequest extends ApiRequest<Object> implements TrackableRequest {

	public ProfileUpdateRequest(String fullName, String password, String email, byte[] pictureData) {
		
		// Requires a logged-in user, whose token authorizes the update.
		put( "token", SoldedexApi.getLoggedInUser().getToken() );
		put( "fullName", fullName );
		
		if( password != null )
		{
			put( "password", password );
		}

		if (email != null) {
		    put("email", email);
		}


		if( pictureData != null )
		{
			put( "pic", pictureData );
		}
	}

	/**
	 * Reads the user only from the "users" object, with none of the base method's fallback. A
	 * missing key passes null to SoldedexUser.
	 */
	@Override
	public SoldedexUser getUser(JSONObject json) {
		JSONObject userJson = json.optJSONObject("users");

		return new SoldedexUser(userJson);
	}

	@Override
	public void track(Context context) {
		JSONObject trackingJson;
		try {
			trackingJson = new JSONObject();

            // Presence in params shows which optional constructor arguments were non-null.
            trackingJson.put("Email Updated", params.containsKey("email"));
			trackingJson.put("Password Updated", params.containsKey("password"));
            trackingJson.put("Pic Updated", params.containsKey("pic"));

			trackMixPanelAction(context, "Profile Updated", trackingJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return SoldedexApi.secureUrlForPath( "/user/updateprofile" );
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}
}
