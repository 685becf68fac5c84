/*
 * Builds a block or unblock request for one user and tracks it as a "Blocked User" event. The user
 * and the action are also kept in fields because track builds its own properties rather than using
 * the parameter map.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserParams extends ApiParams<String> implements TrackableEvent {

	private SoldedexUser user;
	private boolean shouldBlock;

	public BlockUserParams(SoldedexUser user, boolean block) {
		put("userId", user.getUserId());
		this.user = user;
		// The action goes to the server as "block" or "unblock". Tracking reports it as "Blocked"
		// or "Unblocked".
		put("action", block ? "block" : "unblock");
		shouldBlock = block;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/block");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

	/**
	 * If the JSON build throws, the event is still sent with whatever properties were set before
	 * the failure.
	 */
	@Override
	public void track(Context context) {
		JSONObject params = new JSONObject();
		try {
			params.put("Blocked User ID", user.getUserId());
			params.put("Action", shouldBlock ? "Blocked" : "Unblocked");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		trackMixPanelAction(context, "Blocked User", params);
	}
}
