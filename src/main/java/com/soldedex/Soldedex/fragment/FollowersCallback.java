/*
 * Delivers the response to a later followers page, posted by appendFollowersForApiParams, to the
 * same handler as the first page, which appends it because followerAdapter exists by then.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

final class FollowersCallback extends AjaxCallback {
	final UserProfileFragment fragment;

	FollowersCallback(UserProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        fragment.handleFollowersCallBack(requestURI, (JSONObject) requestParams, apiResponse, (JSONObject) result);
	}
}
