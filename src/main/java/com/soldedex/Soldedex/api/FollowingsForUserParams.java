/*
 * Pages through the users a given user follows, 20 per request. Each next page is built from this
 * request through the copy constructor and gets olderThan set from the last user received.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowingsForUserParams extends ApiRequest<String> {
	public FollowingsForUserParams(SoldedexUser user) {
		params.put("userId", user.getUserId());
		params.put("count", "20");
	}
	
	public FollowingsForUserParams(String userId) {
		params.put("userId", userId);
		params.put("count", "20");
	}
	
	public FollowingsForUserParams(final FollowingsForUserParams params) {
		super(params);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/following");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject result) {
		ArrayList<SoldedexUser> users = getUsersArray(result);
		// An empty page, or one with fewer users than the expected count, means the list is
		// finished and no further request is built.
		if (users.size() == 0 || users.size() < getExpectedResultCount()) {
			// no more pages
			return null;
		}
		FollowingsForUserParams nextParams = new FollowingsForUserParams(this);
		// olderThan carries the last user's timestamp as the cursor for the following page.
		nextParams.put("olderThan", String.valueOf(users.get(users.size() - 1)
				.getTimestamp()));
		return nextParams;
	}

}
