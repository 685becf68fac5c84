package com.soldedex.Soldedex.fragment;

import com.a.b.c;
import com.a.b.d;

import org.json.JSONObject;

/**
 * Response for the next followers page; passes the result to handleFollowersCallBack.
 */
final class FollowersCallback extends c {
	final UserProfileFragment fragment;

	FollowersCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final d apiResponse) {
        fragment.handleFollowersCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
