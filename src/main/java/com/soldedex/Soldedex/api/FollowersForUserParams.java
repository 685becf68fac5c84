/*
 * Pages through a user's followers, asking for 20 at a time. Each next page is built from this
 * request through the copy constructor and gets olderThan set from the last user received.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowersForUserParams extends ApiRequest<String> {
	public FollowersForUserParams(SoldedexUser user) {
		params.put("userId", user.getUserId());
		params.put("count", "20");
	}
	
	public FollowersForUserParams(String userId) {
		params.put("userId", userId);
		params.put("count", "20");
	}
	
	public FollowersForUserParams(final FollowersForUserParams params) {
		super(params);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/followers");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject result) {
		ArrayList<SoldedexUser> users = getUsersArray(result);
		// Stops when the page is empty or shorter than the expected count. With an expected count
		// of 20, for example, 20 users lead to another page and 13 end the list.
		if (users.size() == 0 || users.size() < getExpectedResultCount()) {
			// no more pages
			return null;
		}
		FollowersForUserParams nextParams = new FollowersForUserParams(this);
		// The last user's timestamp acts as the cursor, so the next page starts after it.
		nextParams.put("olderThan", String.valueOf(users.get(users.size() - 1)
				.getTimestamp()));
		return nextParams;
	}
}
