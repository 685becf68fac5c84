/*
 * Requests trending tags and reads the tag summaries from the "results" array inside the
 * response's "data" object; there is no next page.
 */
package com.soldedex.Soldedex.api;

import java.util.ArrayList;

import com.soldedex.Soldedex.model.TagSummary;

import org.json.JSONObject;

@Deprecated
public final class TrendingTagsParams extends ApiRequest<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v2/tag/trending");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public ArrayList<TagSummary> getTags(JSONObject jsonResonse) {
		// A null response returns an empty list before "data" is unwrapped.
		if (jsonResonse == null) {
			return new ArrayList<TagSummary>();
		}
		jsonResonse = jsonResonse.optJSONObject("data");
		return getTags(jsonResonse, "results");
	}

}
