/*
 * Handles the Facebook profile reply during deep-link handling. A usable reply supplies a user id,
 * which is paired with the active Facebook session in an SsoLoginRequest and passed to the
 * activity's doSingleSignOn. A null reply, or one without an "id" field, records a failure for
 * tracking and calls handleUri straight away.
 */
package com.soldedex.Soldedex;

import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.soldedex.Soldedex.api.FacebookRegistrationTrackingParams;
import com.soldedex.Soldedex.api.SsoLoginRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookInfoCallback extends AjaxCallback {
    final FacebookDeepLinkActivity activity;

    FacebookInfoCallback(FacebookDeepLinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(String urlPath, Object result, AjaxStatus rawResponse) {
        JSONObject json = (JSONObject) result;
        if (json == null) {
            Log.e("facebook", "failed to get facebook info");
            // A null reply records the failure; with no sign-on, the link opens as for a guest.
            FacebookRegistrationTrackingParams.getInfoFailedParams(rawResponse).track(activity);
            activity.handleUri();
        } else {
            try {
                // getString throws JSONException when "id" is absent, which sends control to the
                // catch below.
                String fbUserId = json.getString("id");
                Session activeSession = Session.getActiveSession();
                SsoLoginRequest ssoParams = SsoLoginRequest.facebookSSOParams(activeSession, fbUserId);
                activity.doSingleSignOn(ssoParams);
            } catch (JSONException e) {
                // The exception itself is given to the tracking params here, where a null reply
                // gives the raw response instead.
                FacebookRegistrationTrackingParams.getInfoFailedParams(e).track(activity);
                e.printStackTrace();
                activity.handleUri();
            }
        }
    }
}
