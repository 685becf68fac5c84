/*
 * Builds a request for one media item's details, appending the id as a path segment after the
 * media path; it sets no parameters and has no next page.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import org.json.JSONObject;

public final class MediaDetailParams extends ApiRequest<String> {

	private final String mediaId;

	public MediaDetailParams(String _mediaId) {
		this.mediaId = _mediaId;
	}

	@Override
	public String getUrl() {
		Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath(SoldedexApi.pathMediaForId)).buildUpon();
		// The id is appended without escaping, so it must already be URL-safe.
		builder.appendEncodedPath(mediaId);
		String url = builder.build().toString();
		return url;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}
}
