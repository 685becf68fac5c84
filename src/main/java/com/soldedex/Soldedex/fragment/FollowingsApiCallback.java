/*
 * Delivers the response to a first followings page, posted by displayFollowingsForApiParams, to
 * the fragment's handleFollowingsCallBack.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class FollowingsApiCallback extends AjaxCallback {
	final UserProfileFragment fragment;

	FollowingsApiCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        // Both values are cast to JSONObject, so a value of any other type throws
        // ClassCastException here.
        fragment.handleFollowingsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
