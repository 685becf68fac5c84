/*
 * Receives the profile request's response and, on success, gives the fragment its user and has it
 * build the header, which in turn starts the video list.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.UserProfileRequest;

import org.json.JSONObject;

final class UserInfoCallback extends JsonObjectRequest {
	final UserProfileFragment fragment;
	/**
	 * Kept so the response is checked and parsed by the same request object that produced it.
	 */
	final UserProfileRequest params;

	UserInfoCallback(UserProfileFragment fragment, UserProfileRequest params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        // The callback's object argument is treated as the response body.
        final JSONObject results = (JSONObject) requestParams;
        // On failure (offline, or no such user) no header is built and the list's empty state shows.
        if(!params.isSuccessfulResult(results)) {
            fragment.setListShown(true);
            return;
        }
        // A successful result is expected to hold at least one user; the first one becomes the
        // shown profile.
        fragment.mUser = params.getUsersArray(results).get(0);
        fragment.setProfileHeaderView(fragment.mUser);
	}
}
