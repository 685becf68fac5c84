/*
 * Builds a GET-style request for the media item identified by a hash, placing the hash as the last
 * path segment; there is no next page.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import org.json.JSONObject;

public final class MediaByHashParams extends ApiRequest<String> {

	private final String hash;

	public MediaByHashParams(String _hash) {
		this.hash = _hash;
	}

	@Override
	public String getUrl() {
		Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath("/v1/media/hash/")).buildUpon();
		// The hash is appended without escaping, so it must already be a valid path segment.
		builder.appendEncodedPath(hash);
		String url = builder.build().toString();
		return url;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}
}
