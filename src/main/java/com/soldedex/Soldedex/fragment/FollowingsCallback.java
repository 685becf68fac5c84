/*
 * Delivers the response to a later followings page, posted by appendFollowingsForApiParams, to the
 * same handler as the first page, which appends it because followingAdapter exists by then.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class FollowingsCallback extends AjaxCallback {
	final UserProfileFragment fragment;

	FollowingsCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        fragment.handleFollowingsCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
