/*
 * Reacts to Facebook session state changes in the SSO activity. An opened session records
 * authorization tracking and asks the activity to fetch the Facebook profile. A session closed
 * without an error is tracked as a cancel. Any exception is tracked as a dialog error. Each
 * failure path calls activity.failed with its own code.
 */
package com.soldedex.Soldedex;

import android.util.Log;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.soldedex.Soldedex.api.FacebookRegistrationTrackingParams;

final class FacebookSessionCallback implements StatusCallback {
    final FacebookSSOActivity activity;

    FacebookSessionCallback(FacebookSSOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Session session, SessionState sessionState, Exception e) {
        if (e == null) {
            if (session.isOpened()) {
                FacebookRegistrationTrackingParams.authorizeCompleteParams(session.getAuthorizationBundle()).track(activity);
                activity.getFacebookInfo();
            } else {
                // A state that is neither opened nor closed causes no action; the next state
                // change decides the outcome.
                if (session.getState() == SessionState.CLOSED) {
                    Log.e("facebook", "cancel");
                    FacebookRegistrationTrackingParams.cancelParams().track(activity);
                    activity.failed(0);
                }
            }
        } else {
            Log.e("facebook", e.toString());
            FacebookRegistrationTrackingParams.dialogErrorParams(e).track(activity);
            activity.failed(1002);
        }
    }
}
