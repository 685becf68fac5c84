/*
 * Requests the latest media per category and reads the tag summaries from the response's "results"
 * under "data"; there is no next page.
 */
package com.soldedex.Soldedex.api;

import java.util.ArrayList;

import com.soldedex.Soldedex.model.TagSummary;

import org.json.JSONObject;

@Deprecated
public final class LatestMediaCategoryParams extends ApiRequest<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v2/category/latestmedia");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public ArrayList<TagSummary> getTags(JSONObject jsonResonse) {
		// A null response gives an empty list instead of being unwrapped.
		if (jsonResonse == null) {
			return new ArrayList<TagSummary>();
		}
		jsonResonse = jsonResonse.optJSONObject("data");
		return getTags(jsonResonse, "results");
	}
}
