package com.soldedex.Soldedex.fragment;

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
        Toast toast = Toast.makeText(submitListener.fragment.getActivity().getApplicationContext(),
                submitListener.fragment.getActivity().getText(R.string.toast_password_reset_confirmation),
                Toast.LENGTH_LONG);
        toast.show();

        ((SocialLoginActivity) submitListener.fragment.getActivity()).showHomeActivity();
    }
}
