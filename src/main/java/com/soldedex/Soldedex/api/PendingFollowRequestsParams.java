/*
 * Requests the ids of the logged-in user's pending follow requests. The user id is read at
 * construction, so a user must be logged in by then.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class PendingFollowRequestsParams extends ApiParams<String> {

	public PendingFollowRequestsParams() {
		put("userId", SoldedexApi.getLoggedInUser().getUserId());
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/idlist/requestedfollowing");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

}
