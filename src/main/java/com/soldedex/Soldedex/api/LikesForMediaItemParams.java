/*
 * Requests the users who liked a media item and pages through them. paramsForNextPage copies these
 * parameters and adds an olderThan cursor taken from the timestamp of the last user returned.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class LikesForMediaItemParams extends ApiParams<String> {

	public LikesForMediaItemParams(final Media media) {
		put("mediaId", media.getMediaId());
		put("mediaType", "1");
		putDefaultPageSize();
	}

	protected LikesForMediaItemParams(final LikesForMediaItemParams likesForMediaItemParams) {
		super(likesForMediaItemParams);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/list/likes");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		final ArrayList<SoldedexUser> array = getUsersArray(data);

		// An empty page, or one shorter than getExpectedResultCount, is treated as the last one,
		// and null ends paging.
		if (array.size() == 0) {
			return null;
		}
		else if (array.size() < getExpectedResultCount()) {
			return null;
		}

		final LikesForMediaItemParams params = new LikesForMediaItemParams(this);

		params.put("olderThan", String.valueOf(array.get(array.size() - 1).getTimestamp()));

		return params;
	}

}
