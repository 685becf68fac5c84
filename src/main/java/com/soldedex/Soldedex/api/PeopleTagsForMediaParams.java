/*
 * Lists the people tagged in a media item at 40 per page. The default page size and the expected
 * count are overridden together, so the short-page check matches the count requested.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.List;

import org.json.JSONObject;

public class PeopleTagsForMediaParams extends ApiParams<String> {

	private SoldedexMedia media = null;

	public PeopleTagsForMediaParams(final SoldedexMedia media) {
		this.media = media;
		put("mediaId", media.getMediaId());
		put("mediaType", "1");
		put("TagTypeCode", "1");
		putDefaultPageSize();
	}

	@Override
	protected void putDefaultPageSize() {
		// If this count changes, getExpectedResultCount must change with it. Otherwise a full page
		// could look short and stop paging early.
		put("count", "40");
	}

	@Override
	public int getExpectedResultCount() {
		return 40;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/tags");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {

		if (data == null) {
			return null;
		}

		final List<SoldedexUser> array = getUsersArray(data);

		if (array.size() == 0) {
			return null;
		}
		else if (array.size() < getExpectedResultCount()) {
			return null;
		}

		// The next page is a fresh instance for the same media, with an olderThan cursor taken
		// from the first user in the page.
		final PeopleTagsForMediaParams params = new PeopleTagsForMediaParams(media);
		params.put("olderThan", array.get(0).getTimestamp());
		return params;
	}

}
