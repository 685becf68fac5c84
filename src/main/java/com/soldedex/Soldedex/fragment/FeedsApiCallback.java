/*
 * Delivers the response to a first video page, posted by displayFeedsForApiParams, to the
 * fragment's handleFeedsCallBack.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class FeedsApiCallback extends JsonObjectRequest {
	final UserProfileFragment fragment;

	FeedsApiCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        // Both values are cast to JSONObject, so a value of any other type throws
        // ClassCastException here.
        fragment.handleFeedsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
