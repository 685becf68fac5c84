/*
 * Fetches a single media item by id: the URL is the media path with the id appended as one
 * unencoded segment, and there are no body parameters and no further pages.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import org.json.JSONObject;

public class MediaForIdParams extends ApiParams<String> {

	private final String mediaId;

	public MediaForIdParams(final String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String getUrl() {
		final Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath(SoldedexApi.pathMediaForId)).buildUpon();
		builder.appendEncodedPath(mediaId);

		return builder.build().toString();
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

}
