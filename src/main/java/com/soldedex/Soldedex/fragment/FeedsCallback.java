package com.soldedex.Soldedex.fragment;

import com.a.b.c;
import com.a.b.d;

import org.json.JSONObject;

/**
 * Response for the next videos page; passes the result to handleFeedsCallBack.
 */
final class FeedsCallback extends c {
	final UserProfileFragment fragment;

	FeedsCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final d apiResponse) {
        fragment.handleFeedsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
