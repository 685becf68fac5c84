/*
 * Delivers the response to a later video page, posted by appendFeedsForApiParams, to the same
 * handler as the first page, which appends it because feedAdapter exists by then.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class FeedsCallback extends AjaxCallback {
	final UserProfileFragment fragment;

	FeedsCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        fragment.handleFeedsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
