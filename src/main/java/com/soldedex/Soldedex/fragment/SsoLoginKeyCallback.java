/*
 * Handles the server reply to a login request made from SocialLoginFragment. It first hides the
 * progress view through the fragment's AQuery. It reports failure when the reply is unsuccessful
 * or its user cannot be converted to the older user format. Otherwise, if the fragment is still
 * attached, it records the user with the app, tracks the request and tells the fragment that login
 * succeeded.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.LoginRequest;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

final class SsoLoginKeyCallback extends JsonObjectRequest {
    final SocialLoginFragment fragment;
    final LoginRequest request;

    SsoLoginKeyCallback(SocialLoginFragment fragment, LoginRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object response, AjaxStatus status) {
        JSONObject json = (JSONObject)response;
        this.fragment.query.id(R.id.progress).gone();
        if(!this.request.isSuccessfulResult(json)) {
            this.fragment.loginFailed(json, status);
        } else {
            SoldedexUser user = SoldedexUser.convertNewToOldFormat(this.request.getUser(json).getJson());
            // A reply that is successful but whose user converts to null is treated the same as a
            // failed reply.
            if(user == null) {
                this.fragment.loginFailed(json, status);
            } else if(this.fragment.getActivity() == null) {
                // The result is dropped after logging, because a detached fragment has no activity
                // through which to reach the app object.
                Log.i("INFO", "Social login activity is going away, bailing out...");
            } else {
                ((SoldedexApp)this.fragment.getActivity().getApplication()).handleLoginSuccess(user);
                this.request.track(this.fragment.getActivity());
                // The already converted user is passed on, not the raw one from the reply.
                this.fragment.loginSuccess(user, false);
            }
        }
    }
}
