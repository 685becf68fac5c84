/*
 * Builds a single-page request that adds tags to one media item. The caller supplies the media id,
 * the tag text and a numeric tag type code, and mediaType is fixed to "1".
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class AddTagsMediaParams extends ApiParams<String> {

	public AddTagsMediaParams(String mediaId, String tags, int tagCode) {
		put("mediaId", mediaId);
		put("mediaType", "1");
		put("tags", tags);
		// The tag code is sent in its decimal string form.
		put("tagTypeCode", String.valueOf(tagCode));
	}
	
	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/addtags");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

}
