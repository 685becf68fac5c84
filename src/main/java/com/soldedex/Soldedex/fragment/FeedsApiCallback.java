package com.soldedex.Soldedex.fragment;

import com.a.b.d;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

/**
 * First videos page response.
 */
final class FeedsApiCallback extends JsonObjectRequest {
	final UserProfileFragment fragment;

	FeedsApiCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final d apiResponse) {
        fragment.handleFeedsCallBack(requestURI, (JSONObject) requestParams, apiResponse, result);
	}
}
