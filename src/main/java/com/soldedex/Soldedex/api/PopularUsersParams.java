/*
 * Requests the list of popular users, with no parameters and no next page.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public final class PopularUsersParams extends ApiRequest<String> {

	@Override
	public final String getUrl() {
		return SoldedexApi.urlForPath("/user/list/popular");
	}

	@Override
	public final ApiRequest<?> paramsForNextPage(JSONObject paramJSONObject) {
		return null;
	}
}
