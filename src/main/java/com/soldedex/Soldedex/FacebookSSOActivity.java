/*
 * Hides the action bar, then either reuses an open Facebook session or opens one with
 * FacebookSessionCallback, which learns the outcome once onActivityResult has forwarded the login
 * result. getFacebookInfo copies the session's token and expiry into SoldedexApi.facebook before
 * it requests the profile. graphMeUrl is also used by FacebookDeepLinkActivity and reads the
 * active session, so it needs one to exist.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.soldedex.Soldedex.api.SoldedexApi;

import org.json.JSONObject;

/**
 * Facebook sign-in for result: opens a Facebook session (FacebookSessionCallback), then reads the
 * user's "me" profile (FacebookSsoInfoCallback), which stores the identity and returns RESULT_OK
 * with "facebook_user_id".
 */
public class FacebookSSOActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Facebook SSO";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			getFacebookInfo();
		} else {
			Session.openActiveSession(this, true, new FacebookSessionCallback(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			// Without this forwarding the session never finishes opening and
			// FacebookSessionCallback is never called.
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Ends the sign-in unsuccessfully; code 0 is a cancel, 1001 a failed profile read, 1002 a login
	 * error (the callbacks have tracked which).
	 */
	void failed(int code) {
		setResult(RESULT_CANCELED);
		finish();
	}

	void getFacebookInfo() {
		// The session's token is what the Facebook handle gives the SSO and friend-search requests.
		Session session = Session.getActiveSession();
		SoldedexApi.facebook.setAccessToken(session.getAccessToken());
		// getTime() turns the expiration date into milliseconds since the epoch.
		SoldedexApi.facebook.setAccessExpires(session.getExpirationDate().getTime());
		FacebookSsoInfoCallback callback = new FacebookSsoInfoCallback(this);
		callback.url(graphMeUrl(this));
		callback.type(JSONObject.class);
		new AQuery(this).ajax(callback);
	}

	/**
	 * The Graph "me" URL for the active session's token.
	 */
	static String graphMeUrl(SoldedexActivityBase activity) {
		// The base from socialHost gets "/me" appended and the token added as a query parameter,
		// which Uri.Builder encodes; a null active session here throws NullPointerException.
		return Uri.parse(OAuthActivityBase.socialHost(activity, R.string.facebook_graph_base) + "/me").buildUpon()
				.appendQueryParameter("access_token", Session.getActiveSession().getAccessToken()).build().toString();
	}
}
