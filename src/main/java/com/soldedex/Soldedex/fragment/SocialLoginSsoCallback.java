/*
 * Receives the JSON reply to an SSO login request and drives the SocialLoginFragment from it. The
 * request object that was sent also interprets the reply: it judges success, extracts the user,
 * reports auto-registration and does the tracking. On success the application records the user
 * first and the fragment then gets loginSuccess; on failure the fragment gets loginFailed with the
 * reply and the AJAX status.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

/**
 * Handles the response to an SSO login request; hides the progress view before branching so it is
 * cleared on both failure and success.
 */
final class SocialLoginSsoCallback extends JsonObjectRequest {
    final SocialLoginFragment fragment;
    final SsoLoginRequest request;

    SocialLoginSsoCallback(SocialLoginFragment fragment, SsoLoginRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object response, AjaxStatus status) {
        JSONObject json = (JSONObject)response;
        this.fragment.query.id(R.id.progress).gone();
        if(!this.request.isSuccessfulResult((JSONObject) result)) {
            this.fragment.loginFailed((JSONObject) result, status);
        } else {
            // Any exception thrown in this block is only printed, so neither loginSuccess nor
            // loginFailed reaches the fragment for it.
            try {
                // The user is extracted once and handed to the application before the fragment is
                // told.
                SoldedexUser user = this.request.getUser((JSONObject) result);
                ((SoldedexApp)this.fragment.getActivity().getApplication()).handleLoginSuccess(user);
                // Log only; both failure and success paths continue the same way for new and
                // existing accounts.
                boolean autoRegistered = this.request.autoRegisteredUser(json);
                if(autoRegistered) {
                    Log.i("sso", "autoregistered a new user account");
                }

                // Tracking runs before loginSuccess so it is recorded while this fragment's
                // activity is still reachable.
                this.request.track(this.fragment.getActivity());
                this.fragment.loginSuccess(user, autoRegistered);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
