/*
 * Sends the typed username and password as a LoginRequest when the login button is tapped. A
 * progress dialog is shown through an AQuery tied to the activity and the tapped view, and
 * EmailLoginCallback handles the reply.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.EditText;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.LoginRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.view.ViewUtils;

final class EmailLoginClickListener implements View.OnClickListener
{
    /**
     * Package-visible so EmailLoginCallback can reach the fragment and its activity.
     */
    final EmailLoginFragment fragment;
    private final EditText usernameField;
    private final EditText passwordField;

    EmailLoginClickListener(
            EmailLoginFragment fragment,
            EditText txtUsername,
            EditText txtPassword)
    {
        this.fragment = fragment;
        this.usernameField = txtUsername;
        this.passwordField = txtPassword;
    }

    @Override
    public void onClick(View view)
    {
        com.androidquery.AQuery loginHelper =
                new com.androidquery.AQuery(fragment.getActivity(), view);
        final LoginRequest loginRequest =
                new LoginRequest(usernameField.getText().toString(),
                                        passwordField.getText().toString());
        loginHelper.progress(ViewUtils.getProgresssDialogWithMessage(fragment.getActivity(), R.string.msg_logging_in_progress));
        SoldedexApi.post(loginHelper,
                      loginRequest,
                      new EmailLoginCallback(this, loginRequest));

    }
}
