/*
 * Requests the featured user list from a fixed path with no params and no paging.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class FeaturedUsersParams extends ApiParams<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/list/featured");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		// featured users always has one page
		return null;
	}
}
