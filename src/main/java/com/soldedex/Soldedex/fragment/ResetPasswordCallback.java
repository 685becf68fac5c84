package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SocialLoginActivity;
import com.soldedex.Soldedex.api.JsonObjectRequest;

/**
 * Handles the reset response by always showing the confirmation and returning home, whatever the
 * result was.
 */
final class ResetPasswordCallback extends JsonObjectRequest
{
    private final ResetPasswordSubmitListener submitListener;

    ResetPasswordCallback(ResetPasswordSubmitListener submitListener)
    {
        this.submitListener = submitListener;
    }

    @Override
    public void callback(String url, Object result, com.androidquery.callback.AjaxStatus response)
    {
        // The result is not inspected, so a failed request shows the same confirmation as a
        // successful one.
        Activity activity = submitListener.fragment.getActivity();
        if (activity == null)
        {
            return;
        }
        Toast toast = Toast.makeText(activity.getApplicationContext(),
                activity.getText(R.string.toast_password_reset_confirmation),
                Toast.LENGTH_LONG);
        toast.show();

        ((SocialLoginActivity) activity).showHomeActivity();
    }
}
