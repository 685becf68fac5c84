/*
 * Builds the profile-update request. The logged-in user's token and full name are always sent,
 * while password, email and picture bytes are added only when non-null. The same params map later
 * drives tracking, and the server's reply is turned into a user.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileParams extends ApiParams<Object> implements
		TrackableEvent {
	public EditProfileParams(final String fullName, final String password,
			final String email, final byte[] picBytes) {
		put("token", SoldedexApi.getLoggedInUser().getToken());
		put("fullName", fullName);

		// A null argument leaves its key out entirely, which is what track later tests with
		// containsKey.
		if (password != null)
			put("password", password);
		if (email != null)
			put("email", email);
		if (picBytes != null)
			put("pic", picBytes);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.secureUrlForPath("/user/updateprofile");
	}

	@Override
	public SoldedexUser getUser(final JSONObject jsonResult) {
		// The updated user is read from the "users" object of the reply.
		return new SoldedexUser(jsonResult.optJSONObject("users"));
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject result) {
		// no next page on this
		return null;
	}

	@Override
	public void track(final Context context) {
		try {
			JSONObject properties = new JSONObject();
			// Each flag is true only when the matching argument was non-null at construction. For
			// example, a call with only a new email sends Email Updated true and the other two
			// false.
			properties.put("Email Updated", params.containsKey("email"));
			properties.put("Password Updated", params.containsKey("password"));
			properties.put("Pic Updated", params.containsKey("pic"));
			trackMixPanelAction(context, "Profile Updated", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
