package com.soldedex.Soldedex.fragment;

import com.a.b.c;
import com.a.b.d;

import org.json.JSONObject;

/**
 * Response for the next following page; passes the result to handleFollowingsCallBack.
 */
final class FollowingsCallback extends c {
	final UserProfileFragment fragment;

	FollowingsCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final d apiResponse) {
        fragment.handleFollowingsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
