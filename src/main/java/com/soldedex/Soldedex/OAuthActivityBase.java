/*
 * Runs an OAuth 1.0a sign-in with signpost in three steps. requestToken builds the consumer and
 * provider that every later step shares, shows a progress dialog and starts RequestTokenTask. That
 * task's result opens the authorization page. On that page CallbackWebViewClient watches for the
 * callback URL and starts AccessTokenTask with the verifier. Subclasses call requestToken and
 * receive the outcome in onOAuthAccessTokenRetrieved. If the request token fails or the page is
 * refused, the activity ends as canceled instead.
 */
package com.soldedex.Soldedex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldedex.Soldedex.view.ViewUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;

/**
 * OAuth 1.0a sign-in for result: a request token, the service's authorization page in an
 * AuthorizationDialog, then the access token, handed to the subclass (null when anything failed).
 * Cancelling the page ends the activity with RESULT_CANCELED.
 */
public abstract class OAuthActivityBase extends SoldedexActivityBase {
	/**
	 * Where the authorization page sends the browser back to; the dialog catches it.
	 */
	static final String CALLBACK_URL = "soldedex://oauth/callback";

	/**
	 * Holds the token and secret across all three steps, so the same instance must reach both
	 * retrieve calls.
	 */
	private OAuthConsumer consumer;
	private OAuthProvider provider;
	private ProgressDialog progressDialog;
	private AuthorizationDialog dialog;

	/**
	 * The host of a sign-in service: the string resource, unless the "private" preferences hold a
	 * string under the resource's name.
	 */
	public static String socialHost(Context context, int hostResId) {
		// The preference key is the resource's entry name: for a resource named some_host, a
		// string saved under "some_host" in the private preferences is used instead of the
		// resource text.
		return context.getSharedPreferences("private", MODE_PRIVATE).getString(
				context.getResources().getResourceEntryName(hostResId), context.getString(hostResId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden while the sign-in runs.
		getSupportActionBar().hide();
	}

	@Override
	protected void onDestroy() {
		// Dismisses whichever dialog is still showing, so neither outlives the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Runs on a background thread once the access token is known, or with a null response when the
	 * sign-in failed.
	 */
	protected abstract void onOAuthAccessTokenRetrieved(OAuthConsumer consumer, HttpParameters response);

	protected void requestToken(String requestTokenUrl, String accessTokenUrl, String authorizeUrl,
			String consumerKey, String consumerSecret, int progressMessageId) {
		// This must run before either task, because both tasks read these fields and every call
		// replaces them.
		consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		provider = new DefaultOAuthProvider(requestTokenUrl, accessTokenUrl, authorizeUrl);
		progressDialog = ViewUtils.getBottomProgressDialogWithMessage(this, progressMessageId);
		progressDialog.show();
		new RequestTokenTask().execute();
	}

	private void cancelAuthorization() {
		// Ends with no data; reached when the request token fails, when the callback has no
		// verifier and when the dialog is cancelled.
		setResult(RESULT_CANCELED, null);
		finish();
	}

	/**
	 * Gets the request token, then shows the authorization page.
	 */
	private final class RequestTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... unused) {
			try {
				// A network call, so it runs off the main thread. Any OAuthException becomes null,
				// which onPostExecute treats as a cancel.
				return provider.retrieveRequestToken(consumer, CALLBACK_URL);
			} catch (OAuthException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String authorizationUrl) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// If the activity closed while the request ran, no dialog is shown.
			if (isFinishing()) {
				return;
			}
			if (authorizationUrl == null) {
				cancelAuthorization();
				return;
			}
			dialog = new AuthorizationDialog(OAuthActivityBase.this, authorizationUrl, new CallbackWebViewClient());
			// The listener is set before show, so a back press at any time ends the activity.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancelAuthorization();
				}
			});
			dialog.show();
			dialog.load();
		}
	}

	/**
	 * Catches the return to CALLBACK_URL: a verifier is exchanged for the access token, a refusal
	 * cancels.
	 */
	private final class CallbackWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any other URL, including the service's own pages, loads normally inside the dialog.
			if (!url.startsWith(CALLBACK_URL)) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			dialog.dismiss();
			String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
			if (verifier == null) {
				cancelAuthorization();
			} else {
				new AccessTokenTask().execute(verifier);
			}
			// Returning true stops the WebView from trying to load the custom-scheme URL itself.
			return true;
		}
	}

	private final class AccessTokenTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... verifier) {
			// Stays null if the exchange throws, which is how the subclass learns the sign-in
			// failed.
			HttpParameters response = null;
			try {
				provider.retrieveAccessToken(consumer, verifier[0]);
				response = provider.getResponseParameters();
			} catch (OAuthException e) {
				e.printStackTrace();
			}
			// Any UI work in the subclass has to be moved to the main thread by the subclass.
			onOAuthAccessTokenRetrieved(consumer, response);
			return null;
		}
	}
}
