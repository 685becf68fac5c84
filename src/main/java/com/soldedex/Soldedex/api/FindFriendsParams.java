/*
 * Searches a social network's friends for the logged-in user. A factory picks facebook or twitter,
 * the private constructor adds a 1000-result count and the session token, and getUrl puts the
 * service name in the path with all params in the query string. Replies are parsed from
 * data.users.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFriendsParams extends ApiParams<String> {
	
	public static FindFriendsParams findFacebookFriendsParams() {
		FindFriendsParams params = new FindFriendsParams("facebook");
		// Uses the access token held by SoldedexApi.facebook.
		params.put("access_token", SoldedexApi.facebook.getAccessToken());
		return params;
	}
	
	public static FindFriendsParams findTwitterFriendsParams() {
		FindFriendsParams params = new FindFriendsParams("twitter");
		
		SoldedexIdentity twitterIdentity = SoldedexApi.getLoggedInUser().getTwitterIdentity();
		// Without a linked Twitter identity, the request goes out with only count and token.
		if (twitterIdentity != null) {
			params.put("username", twitterIdentity.getProviderUsername());
			params.put("access_token", twitterIdentity.getAccessToken());
			params.put("access_token_secret", twitterIdentity.getAccessTokenSecret());
		}
		return params;
	}
	
	private final String service;
	
	private FindFriendsParams(String service) {
		super();
		this.service = service;
		put("count", "1000");
		put("token", SoldedexApi.getLoggedInUser().getToken());
	}

	/**
	 * Matches the count of 1000 sent in the constructor.
	 */
	@Override
	public int getExpectedResultCount() {
		// this list will always be full
		return 1000;
	}

	@Override
	public String getUrl() {
		Uri.Builder builder = Uri.parse(
				SoldedexApi.urlForPath("/v1/user/search/")).buildUpon();
		// For example, the twitter factory yields a path ending in "/v1/user/search/twitter",
		// followed by the query string.
		builder.appendEncodedPath(service);
		addQueryStringParams(builder);
		return builder.build().toString();
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		// this one is always a full list
		return null;
	}

	/**
	 * Each missing level (reply, data object or users array) yields an empty list instead of null.
	 */
	@Override
	public ArrayList<SoldedexUser> getUsersArray(final JSONObject jsonResult) {
		ArrayList<SoldedexUser> users;
		if (jsonResult == null) {
			users = new ArrayList<SoldedexUser>();
		}
		else {
			JSONObject jsonData = jsonResult.optJSONObject("data");
			if (jsonData == null) {
				users = new ArrayList<SoldedexUser>();
			}
			else {
				JSONArray jsonUsersArray = jsonData.optJSONArray("users");
				if (jsonUsersArray == null) {
					users = new ArrayList<SoldedexUser>();
				}
				else {
					users = jsonArrayToUserArray(jsonUsersArray);
				}
			}
		}
		return users;
	}

}
