/*
 * Completes a single sign-on started by the onboarding fragment. On success it logs the user in
 * through the application, tracks the sign-on and runs the queued friend search. On failure the
 * application handles the error. The result is parsed before the activity check, but after detach
 * nothing further happens.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;

import org.json.JSONObject;

final class SsoLoginCallback extends JsonObjectRequest {

    final OnboardFriendsFragment fragment;
    final SsoLoginRequest ssoParams;
    final ApiParams followUpParams;

    SsoLoginCallback(OnboardFriendsFragment fragment, SsoLoginRequest ssoParams, ApiParams followUpParams) {
        this.fragment = fragment;
        this.ssoParams = ssoParams;
        this.followUpParams = followUpParams;
    }

    @Override
    public void callback(String url, Object json, AjaxStatus response) {
        JSONObject jObject = (JSONObject) json;

        boolean success = ssoParams.isSuccessfulResult(jObject);

        if (fragment.getActivity() == null) {
            return;
        }
        // The application object is cast to SoldedexApp, so the app must run with that application
        // class.
        if (!success) {
            ((SoldedexApp) fragment.getActivity().getApplication()).handleLoginFailed(jObject, response);
        } else {
            ((SoldedexApp) fragment.getActivity().getApplication()).handleLoginSuccess(ssoParams.getUser(jObject));

            if (ssoParams.autoRegisteredUser(jObject)) {
                Log.i("sso", "autoregistered a new user account");
            }

            ssoParams.track(fragment.getActivity());

            // The follow-up search runs through the same fragment, so its reply reaches the list
            // through FriendsSearchCallback.
            fragment.fetchFriendsWithParams(followUpParams);
        }
    }

}
