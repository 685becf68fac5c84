/*
 * Runs Facebook place searches that need an app access token. The token is fetched with the
 * client-credentials grant, parsed out of a form-encoded reply and cached in a static field shared
 * by all callers. placesForLocation fetches it first when the field is empty and then calls itself
 * again.
 */
package com.soldedex.Soldedex.api;

import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.OAuthActivityBase;
import com.soldedex.Soldedex.R;

import org.json.JSONObject;

public class FacebookApi {
	
	/**
	 * Stays null until parseAppToken finds an access_token pair; nothing here clears it.
	 */
	private static String facebookAppToken = null;

	public static void placesForLocation(final AQuery aq,
			final FacebookPlacesSearchParams params,
			final AjaxCallback<JSONObject> cb) {
		if (facebookAppToken == null) {
			// access token not set yet
			// get facebook app token then try again
			getAppToken(aq, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String jsonString,
						AjaxStatus status) {
					// After a successful parse the token is set, so the repeated call takes the
					// request branch and does not loop. If the reply is null or lacks
					// access_token, the caller's callback gets a null result with the token
					// request's status and no search is made.
					if (parseAppToken(jsonString)) {
						placesForLocation(aq, params, cb);
					}
					else {
						// can't get a proper app token. fail this request
						cb.callback(url, null, status);
					}
				}
			});
		}
		else {
			// access token set. make request
			Uri.Builder builder = Uri.parse(params.getUrl()).buildUpon();
			// The cached token is appended to the search URL built from the params.
			builder.appendQueryParameter("access_token", facebookAppToken);
	
			cb.url(builder.build().toString()).type(JSONObject.class);
			aq.ajax(cb);
		}

	}
	
	/**
	 * Splits the reply on "&" and then "=". For example, "access_token=abc&expires=60" yields the
	 * pair [access_token, abc] and caches "abc". The key test ignores case, and pieces without "="
	 * are skipped. Returns false for a null reply or one without the key.
	 */
	protected static boolean parseAppToken(String jsonString) {
		if (jsonString != null) {
			// parse app token
			String[] params = jsonString.split("&");
			for (String p : params) {
				String[] pair = p.split("=");
				if (pair.length >= 2) {
					String key = pair[0];
					String value = pair[1];
					if (key.equalsIgnoreCase("access_token")) {
						// we got it
						facebookAppToken = value;
						
						return true;
					}
				}
			}
		}
		return false;
		
	}

	private static void getAppToken(final AQuery aq,
			final AjaxCallback<String> cb) {
		Uri.Builder builder = Uri.parse(OAuthActivityBase.socialHost(aq.getContext(),
				R.string.facebook_graph_base) + "/oauth/access_token").buildUpon();

		builder.appendQueryParameter("client_id", "YOUR_FACEBOOK_APP_ID");
		builder.appendQueryParameter("client_secret", "YOUR_FACEBOOK_APP_SECRET");
		// The client_credentials grant asks for an app token rather than a user token.
		builder.appendQueryParameter("grant_type", "client_credentials");

		cb.url(builder.build().toString()).type(String.class);
		aq.ajax(cb);
	}
}
