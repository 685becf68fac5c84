/*
 * Requests the 100 most used tags and reads them from the response's "tags" array; there is no
 * next page.
 */
package com.soldedex.Soldedex.api;

import java.util.ArrayList;

import com.soldedex.Soldedex.model.TagSummary;

import org.json.JSONObject;

public final class MostUsedTagsParams extends ApiRequest<String> {

	public MostUsedTagsParams() {
		final String numToGet = "100";
		this.put("count", numToGet);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/tags/mostused");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public ArrayList<TagSummary> getTags(JSONObject jsonResonse) {
		return getTags(jsonResonse, "tags");
	}
}
