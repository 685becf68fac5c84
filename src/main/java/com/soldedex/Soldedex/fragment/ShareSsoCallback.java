/*
 * Completes the sign-in step of a share. ShareDialogFragment sends the social credentials with
 * doSingleSignOnAndCheckAuth, and this callback handles the reply. On success it hands the
 * returned user to the application, logs an auto-registered account, tracks the sign-on and calls
 * doShare again, which re-checks the identity before posting. On failure it calls the
 * application's login-failure handling with the request status.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;

import org.json.JSONObject;

/**
 * callback to sign into soldedex using social credentials (SSO) then execute share action
 */
final class ShareSsoCallback extends JsonObjectRequest {
	final ShareDialogFragment  shareFragment;
	final SsoLoginRequest      ssoParams;


	ShareSsoCallback (ShareDialogFragment shareFragment, SsoLoginRequest ssoParams) {
		super();
		this.shareFragment   = shareFragment;
		this.ssoParams       = ssoParams;
	}

	@Override
	public final void callback (final String url, final Object json,
															final com.androidquery.callback.AjaxStatus status) {

		JSONObject jsonData = (JSONObject) json;
		// A reply that arrives after the dialog has left its activity is dropped, so no share is
		// attempted.
		if (shareFragment.getActivity() == null) {
			return;
		}
		if (!ssoParams.isSuccessfulResult((JSONObject) result)) {
			((SoldedexApp) shareFragment.getActivity().getApplication()).handleLoginFailed((JSONObject) result, status);

		} else {
			// The activity was checked above to still exist before it is used here.
			final SoldedexApp app = (SoldedexApp) shareFragment.getActivity().getApplication();
			app.handleLoginSuccess(ssoParams.getUser(jsonData));
			if (ssoParams.autoRegisteredUser(jsonData)) {
				Log.i("sso", "autoregistered a new user account");
			}

			ssoParams.track(shareFragment.getActivity());
			this.shareFragment.doShare();
		}

	}
}
