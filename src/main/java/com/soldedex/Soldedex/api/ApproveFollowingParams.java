/*
 * Builds the request that answers a follow request, approving or declining it for a target user.
 * It keeps the target and the decision in fields so that track can send its own named analytics
 * event instead of the URL-based default.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveFollowingParams extends ApiParams<String>  implements TrackableEvent {

	private boolean approved;
	private String targetUserId;

	public ApproveFollowingParams(String targetUserId, boolean beApproved) {
		put("requestType", "256");
		// The decision goes out as the string "true" or "false". The boolean is kept separately
		// for tracking.
		put("approve", beApproved ? "true" : "false");
		approved = beApproved;
		put("targetUserId", targetUserId);
		this.targetUserId = targetUserId;

	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/user/request");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

	/**
	 * Sends a "Follow Request Answered" event with the target and Yes/No. If building the JSON
	 * fails, no event is sent.
	 */
	@Override
	public void track(Context context) {
		JSONObject jsonObjectForMap = new JSONObject();
		try {
			jsonObjectForMap.put("Target User", targetUserId);
			jsonObjectForMap.put("Approved", approved ? "Yes" : "No");
			trackMixPanelAction(context, "Follow Request Answered", jsonObjectForMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
