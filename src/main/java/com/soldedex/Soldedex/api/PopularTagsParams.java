/*
 * Fetches trending tags from /v2/tag/trending. Tags are read from "results" inside the response's
 * "data" object, and a null response yields an empty list.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexTag;

import java.util.ArrayList;

import org.json.JSONObject;

public class PopularTagsParams extends ApiParams<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v2/tag/trending");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public ArrayList<SoldedexTag> getTags(final JSONObject data) {
		if (data == null) {
			return new ArrayList<SoldedexTag>();
		}
		else {
			final JSONObject data2 = data.optJSONObject("data");
			return super.getTags(data2, "results");
		}

	}

}
