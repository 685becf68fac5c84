/*
 * Finishes a password reset request once its reply arrives, and drops the reply when the fragment
 * no longer has an activity. The host activity must be a SocialLoginActivity, whose
 * showHomeActivity is called on success.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SocialLoginActivity;
import com.soldedex.Soldedex.api.ForgotPasswordRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Handles the reset response: a failed request shows the error message and stays; otherwise the
 * confirmation shows and the user returns home.
 */
final class ResetPasswordCallback extends JsonObjectRequest
{
    private final ResetPasswordSubmitListener submitListener;
    private final ForgotPasswordRequest request;

    ResetPasswordCallback(ResetPasswordSubmitListener submitListener, ForgotPasswordRequest request)
    {
        this.submitListener = submitListener;
        this.request = request;
    }

    @Override
    public void callback(String url, Object result, com.androidquery.callback.AjaxStatus response)
    {
        // The activity is read once and reused, so every step below works on the same instance.
        Activity activity = submitListener.fragment.getActivity();
        if (activity == null)
        {
            return;
        }
        if (!request.isSuccessfulResult((JSONObject) result))
        {
            // The message comes from the request, built from the reply and the status, and the
            // fragment shows it as a centered toast.
            submitListener.fragment.showMessage(request.getErrorMessage((JSONObject) result, response));
            return;
        }
        // The application context and the long duration keep the confirmation on screen while the
        // view changes.
        Toast toast = Toast.makeText(activity.getApplicationContext(),
                activity.getText(R.string.toast_password_reset_confirmation),
                Toast.LENGTH_LONG);
        toast.show();

        ((SocialLoginActivity) activity).showHomeActivity();
    }
}
