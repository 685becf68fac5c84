/*
 * Follows or unfollows one user: the target ID goes under userIds, and unfollowing adds
 * delete=true. A reply whose result is 501 counts as a pending follow request and is treated as
 * success. Only follow calls report to Mixpanel.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserParams extends ApiRequest<String> implements TrackableEvent {
	
	/**
	 * relationship keeps its initial value; nothing here changes it.
	 */
	private String userId,relationship="Stranger";
	private boolean follow;
	
	public FollowUserParams(final String userId, boolean follow) {
		put("userIds", userId);
		this.userId = userId;
		if (!follow)
			put("delete", "true");
		this.follow = follow;
	}
	
	public FollowUserParams(final SoldedexUser user, boolean follow) {
		// Delegates with the user's ID, so user must be non-null.
		this(user.getUserId(), follow);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/setfollow");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject result) {
		// there's no pages for this
		return null;
	}

	@Override
	public boolean isSuccessfulResult(JSONObject jsonResult) {
		if (jsonResult == null) {
			return false;
		}
		
		// a pending follow request counts as success
		boolean isRequestPending = isRequestPending(jsonResult);
		if (isRequestPending) {
			return true;
		}
		
		// Any other reply falls back to the parent class's success test.
		return super.isSuccessfulResult(jsonResult);
	}
	
	public boolean isRequestPending(final JSONObject jsonResult) {
		int result = jsonResult.optInt("result");
		return (result == 501);
	}

	@Override
	public void track(Context context) {
		if (follow) {
			JSONObject json = new JSONObject();
			try {
				json.put("Followed User ID", userId);
				json.put("Relationship", relationship);
				// Both counts come from the stored logged-in user at the moment track runs.
				json.put("Followers Count", SoldedexApi.getLoggedInUser().getFollowerCount());
				json.put("Following Count", SoldedexApi.getLoggedInUser().getFollowingCount());
				
				trackMixPanelAction(context, "Followed", json);
				// Also increments the People Followed counter on the user's Mixpanel profile.
				incrementMixPanelPeopleProperty(context, "People Followed");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
