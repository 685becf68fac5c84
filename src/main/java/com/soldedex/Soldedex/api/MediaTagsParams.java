/*
 * Requests the users tagged in one media item, 40 at a time. The constructor sets the media id,
 * fixed type codes and the page size through putDefaultPageSize, which this class overrides.
 * paramsForNextPage rebuilds the request for the same media and adds an olderThan cursor, or
 * returns null on a short page.
 */
package com.soldedex.Soldedex.api;

import java.util.List;

import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

public final class MediaTagsParams extends ApiRequest<String> {

	private Media media = null;

	public MediaTagsParams(Media _media) {
		media = _media;
		this.put("mediaId", media.getMediaId());
		this.put("mediaType", "1");
		this.put("TagTypeCode", "1");
		putDefaultPageSize();
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/tags");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {

		if (response == null) {
			return null;
		}

		List<SoldedexUser> users = getUsersArray(response);
		// Fewer than 40 users means the last page was reached; a null response also stops paging.
		if (users.size() == 0 || users.size() < getExpectedResultCount()) {
			return null;
		}

		MediaTagsParams params = new MediaTagsParams(media);
		// The cursor is the timestamp of the first user in the page.
		params.put("olderThan", users.get(0).getTimestamp());
		return params;
	}

	@Override
	protected void putDefaultPageSize() {
		// Must match getExpectedResultCount, which judges whether a page was full.
		final String numToGet = "40";
		this.put("count", numToGet);
	}

	@Override
	public final int getExpectedResultCount() {
		return 40;
	}
}
