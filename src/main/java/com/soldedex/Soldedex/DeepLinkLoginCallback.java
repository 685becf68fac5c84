/*
 * Handles the single sign-on reply for a deep link. On success it logs the user in through the
 * activity and writes a log line when the server auto-registered a new account. It also records
 * tracking. Whatever the result, handleUri runs afterwards, so the link is opened whether or not
 * the user ended up logged in.
 */
package com.soldedex.Soldedex;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;

import org.json.JSONObject;

final class DeepLinkLoginCallback extends JsonObjectRequest {
    final FacebookDeepLinkActivity activity;
    final SsoLoginRequest ssoParams;

    DeepLinkLoginCallback(FacebookDeepLinkActivity activity, SsoLoginRequest ssoParams) {
        this.activity = activity;
        this.ssoParams = ssoParams;
    }

    @Override
    public final void callback(String urlPath, Object json, AjaxStatus rawResponse) {
        JSONObject result = (JSONObject) json;
        if (ssoParams.isSuccessfulResult(result)) {
            // The user is read from the same reply that passed the success check.
            activity.loginSuccess(ssoParams.getUser(result));
            if (ssoParams.autoRegisteredUser(result)) {
                Log.i("sso", "autoregistered a new user account");
            }

            ssoParams.track(activity);
        }

        activity.handleUri();
    }
}
