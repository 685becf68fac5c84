/*
 * Delivers the response to a first followers page, posted by displayFollowersForApiParams, to the
 * fragment's handleFollowersCallBack.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class FollowersApiCallback extends AjaxCallback {
	final UserProfileFragment fragment;

	FollowersApiCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        // Both values are cast to JSONObject, so a value of any other type throws
        // ClassCastException here.
        fragment.handleFollowersCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
