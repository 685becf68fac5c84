/*
 * Validates the typed email when submit is tapped and posts a ForgotPasswordRequest. A progress
 * dialog shows through an AQuery tied to the activity and the tapped view. ResetPasswordCallback
 * handles the reply through the package-visible fragment field.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.EditText;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.ForgotPasswordRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.view.ViewUtils;

final class ResetPasswordSubmitListener implements View.OnClickListener
{
    final ResetPasswordFragment fragment;
    private final EditText emailField;

    ResetPasswordSubmitListener(ResetPasswordFragment fragment, EditText txtEmail)
    {
        this.fragment = fragment;
        this.emailField = txtEmail;
    }

    @Override
    public void onClick(View view)
    {
        String email = emailField.getText().toString();

        // An empty field does nothing at all, with no message; a non-empty one must pass
        // TimeUtils.isValidEmail, or the fragment shows the invalid-address text.
        if (email.length() > 0) {
            if (!TimeUtils.isValidEmail(email)) {
                fragment.showMessage(fragment.getActivity().getString(R.string.invalid_email_address));
            } else
            {
                com.androidquery.AQuery submitHelper =
                        new com.androidquery.AQuery(fragment.getActivity(), view);
                final ForgotPasswordRequest forgotPasswordRequest =
                        new ForgotPasswordRequest(emailField.getText().toString());
                submitHelper.progress(ViewUtils.getProgresssDialogWithMessage(fragment.getActivity(), R.string.msg_submitting));
                SoldedexApi.post(submitHelper,
                              forgotPasswordRequest,
                              new ResetPasswordCallback(this, forgotPasswordRequest));
            }
        }
    }
}
