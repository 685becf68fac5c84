/*
 * Looks up a media item from a short-URL hash by appending the hash, unencoded, to the
 * /v1/media/hash/ path; it sends no parameters and builds no next page.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import org.json.JSONObject;

public class MediaForShortUrlHashParams extends ApiParams<String> {

	private final String hash;

	public MediaForShortUrlHashParams(final String hash) {
		this.hash = hash;
	}

	@Override
	public String getUrl() {
		final Uri.Builder builder = Uri.parse(SoldedexApi.urlForPath("/v1/media/hash/")).buildUpon();
		builder.appendEncodedPath(hash);

		return builder.build().toString();
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

}
