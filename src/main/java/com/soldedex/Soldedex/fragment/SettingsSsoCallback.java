/*
 * Handles the server reply to a single sign-on request sent from the social settings screen. When
 * the fragment is detached nothing is done. A failed reply goes to the app's login-failure
 * handler. On success it records the logged-in user, logs an auto-registration, tracks the request
 * and redraws the Facebook and Twitter rows.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;

import org.json.JSONObject;

final class SettingsSsoCallback extends JsonObjectRequest {
    final SocialSettingsFragment fragment;
    final SsoLoginRequest request;

    SettingsSsoCallback(SocialSettingsFragment fragment, SsoLoginRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object response, AjaxStatus status) {
        JSONObject json = (JSONObject)response;
        // A reply can arrive after the fragment is detached, and then there is no activity through
        // which to reach the app object or the views.
        if (this.fragment.getActivity() == null) {
            return;
        }
        if(!this.request.isSuccessfulResult((JSONObject) result)) {
            ((SoldedexApp)this.fragment.getActivity().getApplication()).handleLoginFailed((JSONObject) result, status);
        } else {
            ((SoldedexApp)this.fragment.getActivity().getApplication()).handleLoginSuccess(this.request.getUser(json));
            // Auto-registration is only logged; the user was already handed to the app on the line
            // above.
            if(this.request.autoRegisteredUser(json)) {
                Log.i("sso", "autoregistered a new user account");
            }

            this.request.track(this.fragment.getActivity());
            this.fragment.updateFacebookStatus();
            this.fragment.updateTwitterStatus();
        }
    }
}
