package com.soldedex.Soldedex.fragment;

import com.a.b.c;
import com.a.b.d;

import org.json.JSONObject;

/**
 * First followers page response.
 */
final class FollowersApiCallback extends c {
	final UserProfileFragment fragment;

	FollowersApiCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final d apiResponse) {
        fragment.handleFollowersCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
