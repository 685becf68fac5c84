/*
 * Tracking-only request: with no url and no next page it has nothing to send to a server. track
 * reports a "Viewed Page" action whose single property, "Page Name", holds the name given at
 * construction.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local-only event recording that a page was shown.
 */
public final class PageViewEvent extends ApiRequest<String> implements TrackableRequest {

	private final String pageName;

	public PageViewEvent(String pageName) {
		this.pageName = pageName;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Page Name", pageName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		trackMixPanelAction(context, "Viewed Page", jsonObject);
	}
}
