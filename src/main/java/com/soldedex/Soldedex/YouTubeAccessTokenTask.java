/*
 * Background task that completes the YouTube link. It trades the authorization code for an access
 * token with the activity's OAuth service, signs a call to the Google userinfo endpoint, and
 * reports the email to the activity, or reports failure. The activity's service must already be
 * built; YouTubeOAuthActivity.onCreate builds it before any verify call.
 */
package com.soldedex.Soldedex;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;

/**
 * Exchanges the verifier for an access token and also fetches the account's
 * email address.
 */
final class YouTubeAccessTokenTask extends AsyncTask<Object, Object, Object> {
	final YouTubeOAuthActivity activity;

	final Token token;

	final Verifier verifier;

	YouTubeAccessTokenTask(final YouTubeOAuthActivity activity, final Token token, final Verifier verifier) {
		super();
		this.activity = activity;
		this.token = token;
		this.verifier = verifier;
	}

	/**
	 * Runs on the background thread, so onOAuthSuccess and onAuthFailed are called off the main
	 * thread.
	 */
	private Void fetchAccessToken() {
		OAuthRequest request;
		Response response;
		Token accessToken;
		
		try {
			// The verifier wraps the code passed to YouTubeOAuthActivity.verify; an OAuthException
			// from this exchange is caught below and leads to onAuthFailed.
			accessToken = activity.service.getAccessToken(token, verifier);
			
			request = new OAuthRequest(Verb.GET,
					OAuthActivityBase.socialHost(activity, R.string.google_api_base) + "/oauth2/v1/userinfo");
			
			activity.service.signRequest(accessToken, request);
			
			response = request.send();
			
			// A body that is not a JSON object throws JSONException and so ends in onAuthFailed.
			JSONObject data = new JSONObject(response.getBody());
			
			// optString returns an empty string, not null, when the response has no email.
			String userName = data.optString("email");
			
			activity.onOAuthSuccess(accessToken, userName);
			
			// Returns early so failure handling below runs only after a caught exception.
			return null;
		} catch (JSONException e) {
			// Only JSON and OAuth errors are caught; any other runtime exception escapes without
			// calling onAuthFailed.
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		}
		
		activity.onAuthFailed();
		
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		// The params are ignored, and the result is always null.
		return fetchAccessToken();
	}

}
