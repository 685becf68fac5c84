/*
 * Fetches the IDs of media the user has favorited as one full list, with no paging.
 */
package com.soldedex.Soldedex.api;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikedIdListParams extends ApiParams<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/idlist/favorite");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		// this method will return the full set up
		// no paging
		return null;
	}

	/**
	 * jsonResult must be non-null. Entries of idList go into a HashSet, so duplicates collapse,
	 * and a missing array gives an empty set.
	 */
	public Set<String> getIdList(final JSONObject jsonResult) {
		Set<String> idList;
		JSONArray jsonIdList = jsonResult.optJSONArray("idList");
		if (jsonIdList == null) {
			idList = new HashSet<String>();
		} else {
			idList = new HashSet<String>(jsonIdList.length());
			for (int ii = 0; ii < jsonIdList.length(); ++ii) {
				idList.add(jsonIdList.optString(ii));
			}
		}
		return idList;
	}

}
