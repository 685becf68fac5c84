/*
 * Builds a user search request with a search type code and a search list. The public constructor
 * URL-encodes one email and uses type "6". The factory method passes a comma-separated email list
 * unencoded with type "1".
 */
package com.soldedex.Soldedex.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

@Deprecated
public final class UserSearchParams extends ApiRequest<String> {

	public UserSearchParams(String email) {
		this.put("searchType", "6");
		try {
			// Every Java platform supports UTF-8, so the catch is not reached in practice and
			// searchList is always set.
			this.put("searchList", URLEncoder.encode(email, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is sent exactly as given, without URL encoding.
	 */
	private UserSearchParams(String param, String searchType) {
		this.put("searchType", searchType);
		this.put("searchList", param);
	}

	public static UserSearchParams emailSearchParams(String emailsCommaSeparated) {
		return new UserSearchParams(emailsCommaSeparated, "1");
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/search");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}
}
