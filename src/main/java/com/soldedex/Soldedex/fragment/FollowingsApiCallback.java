package com.soldedex.Soldedex.fragment;

import com.a.b.c;
import com.a.b.d;

import org.json.JSONObject;

/**
 * First following page response.
 */
final class FollowingsApiCallback extends c {
	final UserProfileFragment fragment;

	FollowingsApiCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final d apiResponse) {
        fragment.handleFollowingsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
