/*
 * Runs the OAuth 1 flow through the base class's requestToken, with endpoints on the configured
 * Tumblr host and a progress message. When the base class delivers the access token, a signed
 * user-info call supplies the user name, the identity is saved through SoldedexApi, and the token,
 * secret and name go back to the caller in the result intent.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Bundle;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links a Tumblr account: its token, secret and blog user name are kept as the Tumblr identity and
 * returned to the caller.
 */
public class TumblrOAuthActivity extends OAuthActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Tumblr OAuth";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String base = socialHost(this, R.string.tumblr_oauth_base);
		// All three endpoints share one base; for example, base B gives B/oauth/request_token,
		// B/oauth/access_token and B/oauth/authorize.
		requestToken(base + "/oauth/request_token", base + "/oauth/access_token", base + "/oauth/authorize",
				"YOUR_TUMBLR_CONSUMER_KEY", "YOUR_TUMBLR_CONSUMER_SECRET", R.string.msg_authorizing_tumblr);
	}

	@Override
	protected void onOAuthAccessTokenRetrieved(OAuthConsumer consumer, HttpParameters response) {
		// A null response means no token was obtained, so the caller gets RESULT_CANCELED with no
		// data.
		if (response == null) {
			setResult(RESULT_CANCELED, null);
			finish();
			return;
		}
		// The access token reply has no name: the signed user info call gives it.
		String screenName = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(socialHost(this, R.string.tumblr_api_base) + "/v2/user/info").openConnection();
			consumer.sign(connection);
			// The \\A delimiter makes next() return the whole body as a single token.
			String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			screenName = new JSONObject(body).getJSONObject("response").getJSONObject("user").optString("name");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SoldedexIdentity.Builder ib = new SoldedexIdentity.Builder();
		// A JSONException here only skips saving the identity; the result below is still RESULT_OK
		// and carries the token.
		try {
			ib.setProviderType(2);
			ib.setAccessToken(consumer.getToken());
			ib.setAccessTokenSecret(consumer.getTokenSecret());
			ib.setProviderUsername(screenName);
			SoldedexApi.setTumblrIdentity(ib.build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra(IntentHelper.EXTRA_TUMBLR_USER_KEY, consumer.getToken());
		intent.putExtra(IntentHelper.EXTRA_TUMBLR_USER_SECRET, consumer.getTokenSecret());
		intent.putExtra(IntentHelper.EXTRA_TUMBLR_SCREEN_NAME, screenName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
