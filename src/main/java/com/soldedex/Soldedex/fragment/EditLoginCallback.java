/*
 * Handles the reply to a single sign-on request made from EditMediaMetadataFragment. On success it
 * hands the returned user to the application, logs when the account was newly registered, tracks
 * the sign-on and refreshes the fragment's social status. On failure it calls the application's
 * login-failure handling with the request status.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;

import org.json.JSONObject;

final class EditLoginCallback extends JsonObjectRequest {
  final EditMediaMetadataFragment  fragment;
  final SsoLoginRequest            ssoParams;

  EditLoginCallback (EditMediaMetadataFragment fragment, SsoLoginRequest ssoParams) {
    super();

    this.fragment   = fragment;
    this.ssoParams  = ssoParams;
  }

  @Override
  public final void callback (final String url, final Object json,
                              final com.androidquery.callback.AjaxStatus status) {
    JSONObject jsonData = (JSONObject) json;
    if (!ssoParams.isSuccessfulResult((JSONObject) result)) {
      ((SoldedexApp) fragment.getActivity().getApplication()).handleLoginFailed((JSONObject) result, status);
    } else {
      final SoldedexApp app = (SoldedexApp) fragment.getActivity().getApplication();
      app.handleLoginSuccess(ssoParams.getUser(jsonData));
      if (ssoParams.autoRegisteredUser(jsonData)) {
        Log.i("sso", "autoregistered a new user account");
      }

      ssoParams.track(fragment.getActivity());
      // Both the Facebook and the Twitter status are refreshed, whichever network the sign-on
      // used.
      fragment.updateFacebookStatus();
      fragment.updateTwitterStatus();
    }
  }
}
