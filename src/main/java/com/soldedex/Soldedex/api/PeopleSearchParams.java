/*
 * Builds a user search against /user/search in two modes. The public constructor sends search type
 * "6" with a UTF-8 URL-encoded term, while emailSearchParams sends type "1" with the term
 * unencoded.
 */
package com.soldedex.Soldedex.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PeopleSearchParams extends ApiParams<String> {

	public static PeopleSearchParams emailSearchParams(final String searchTerm) {
		return new PeopleSearchParams(searchTerm, "1");
	}

	public PeopleSearchParams(final String searchTerm) {
		put("searchType", "6");
		try {
			// If encoding throws, the exception is printed and searchList is left out of the
			// request.
			put("searchList", URLEncoder.encode(searchTerm, "utf-8"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private PeopleSearchParams(final String searchTerm, final String searchType) {
		put("searchType", searchType);
		put("searchList", searchTerm);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/search");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

}
