/*
 * Builds a scribe OAuthService for Google from the configured host, with a redirect callback and
 * scopes for upload and the account email, then starts YouTubeOAuthTask to show the consent page.
 * The token task reads service from this activity, and its callbacks save the identity and end the
 * activity, either with the email or with RESULT_CANCELED.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Bundle;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;

import org.json.JSONException;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Links a YouTube (Google) account through OAuth 2.0 for result: YouTubeOAuthTask shows Google's
 * page, the redirect's code is exchanged by YouTubeAccessTokenTask, and the account's email becomes
 * the identity's name.
 */
public class YouTubeOAuthActivity extends SoldedexActivityBase {
	/**
	 * Package-visible so that YouTubeAccessTokenTask can exchange the code and sign requests with
	 * it.
	 */
	OAuthService service;
	private YouTubeOAuthTask task;

	@Override
	protected String getTrackingPageName() {
		return "YouTube OAuth";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		service = new ServiceBuilder()
				.provider(new OAuthServiceFactory(OAuthActivityBase.socialHost(this, R.string.google_oauth_base)))
				.apiKey("YOUR_GOOGLE_CLIENT_ID")
				.apiSecret("YOUR_GOOGLE_CLIENT_SECRET")
				.callback("http://localhost")
				.scope("https://www.googleapis.com/auth/youtube.upload https://www.googleapis.com/auth/userinfo.email")
				.build();
		task = new YouTubeOAuthTask(this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the task's dialog here keeps it from outliving the activity's window.
		if (task.dialog != null && task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Called by the page's redirect with the authorization code.
	 */
	void verify(String code, Token requestToken) {
		new YouTubeAccessTokenTask(this, requestToken, new Verifier(code)).execute();
	}

	/**
	 * Runs on the token task's background thread.
	 */
	void onOAuthSuccess(Token accessToken, String email) {
		try {
			// A JSONException skips saving the identity, yet the result is still RESULT_OK.
			SoldedexApi.setYouTubeIdentity(new SoldedexIdentity.Builder().setProviderType(3)
					.setAccessToken(accessToken.getToken()).setProviderUsername(email).build());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		// Only the email is returned; the token stays in the saved identity.
		intent.putExtra(IntentHelper.EXTRA_YOUTUBE_SCREEN_NAME, email);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Runs on the token task's background thread.
	 */
	void onAuthFailed() {
		setResult(RESULT_CANCELED, null);
		finish();
	}
}
