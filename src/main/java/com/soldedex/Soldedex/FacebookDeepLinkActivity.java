/*
 * Runs without an action bar and first decides whether anyone is signed in: a user already in
 * SoldedexApi, or one restored by loadSavedUser, goes straight to handleUri. Otherwise a Facebook
 * session is needed, reusing an open one or opening one with this activity as its status callback.
 * The login screen's result must be passed back to the session in onActivityResult, or call() is
 * never told of the change.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.facebook.SessionState;
import com.soldedex.Soldedex.api.MediaByHashParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

/**
 * Entry from a link in a Facebook post. A signed-out user is signed in through Facebook first
 * (FacebookInfoCallback, then DeepLinkLoginCallback); then the link opens its screen: a soldedex://
 * link goes to the screen that handles it, any other link is a media short URL whose last segment
 * is the hash.
 */
public class FacebookDeepLinkActivity extends SoldedexActivityBase implements Session.StatusCallback {

	@Override
	protected String getTrackingPageName() {
		return "Facebook Deep Link";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();

		// The saved user is restored only while the in-memory user is the anonymous placeholder,
		// so a live sign-in is never overwritten.
		if (SoldedexApi.getLoggedInUser() == SoldedexApi.ANONYMOUS_USER) {
			SoldedexUser savedUser = loadSavedUser();
			if (savedUser != null) {
				SoldedexApi.setLoggedInUser(savedUser);
			}
		}
		if (SoldedexApi.getLoggedInUser() != SoldedexApi.ANONYMOUS_USER) {
			handleUri();
			return;
		}

		Session session = Session.getActiveSession();
		// An already open session skips the login screen and goes straight to reading the profile.
		if (session != null && session.isOpened()) {
			getFacebookInfo();
		} else {
			// Passing true lets the SDK show its login UI; its result returns through
			// onActivityResult and then reaches call().
			Session.openActiveSession(this, true, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			// Forwarding the result is what lets the session finish opening and notify call().
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Facebook session changes: once open, the profile is read; a failed or cancelled login opens
	 * the link as a guest.
	 */
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (session.isOpened()) {
			getFacebookInfo();
		} else if (exception != null || state.isClosed()) {
			handleUri();
		}
	}

	private void getFacebookInfo() {
		FacebookInfoCallback callback = new FacebookInfoCallback(this);
		callback.url(FacebookSSOActivity.graphMeUrl(this));
		callback.type(JSONObject.class);
		new AQuery(this).ajax(callback);
	}

	/**
	 * The SSO request is sent as a PUT; DeepLinkLoginCallback receives the reply along with the
	 * same request object.
	 */
	void doSingleSignOn(SsoLoginRequest ssoParams) {
		SoldedexApi.put(new AQuery(this), ssoParams, new DeepLinkLoginCallback(this, ssoParams));
	}

	void loginSuccess(SoldedexUser user) {
		((SoldedexApp) getApplication()).handleLoginSuccess(user);
	}

	/**
	 * Opens the link's screen and finishes; without a link, the home screen.
	 */
	void handleUri() {
		Uri uri = getIntent().getData();
		if (uri == null) {
			showHomeActivity();
			finish();
		} else if ("soldedex".equals(uri.getScheme())) {
			Intent view = new Intent(Intent.ACTION_VIEW, uri);
			// Limiting the intent to this package keeps the link from resolving to another app's
			// handler.
			view.setPackage(getPackageName());
			startActivity(view);
			finish();
		} else {
			// For example a link ending in /abc12 sends "abc12" as the hash.
			final MediaByHashParams params = new MediaByHashParams(uri.getLastPathSegment());
			SoldedexApi.post(new AQuery(this), params, new SoldedexAjaxCallback() {
				@Override
				public void callback(String url, JSONObject result, AjaxStatus status) {
					if (params.isSuccessfulResult(result)) {
						startActivity(IntentHelper.buildViewMediaIntent(FacebookDeepLinkActivity.this, params.getMedia(result)));
					} else {
						Toast.makeText(FacebookDeepLinkActivity.this, R.string.toast_media_not_found, Toast.LENGTH_SHORT).show();
					}
					// Finishes whether or not the media was found, so a bad link shows the toast
					// and closes.
					finish();
				}
			});
		}
	}
}
