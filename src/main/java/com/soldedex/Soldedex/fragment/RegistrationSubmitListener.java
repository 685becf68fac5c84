/*
 * Checks the registration form when submit is tapped and posts it as a RegisterRequest. The
 * username is checked first and the email only if the username passes, so at most one error shows
 * per tap. On a pass, any chosen photo becomes JPEG bytes and a progress dialog appears through an
 * AQuery tied to the activity and the tapped view. RegistrationCallback handles the reply.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.RegisterRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.view.ViewUtils;

import java.io.ByteArrayOutputStream;

final class RegistrationSubmitListener implements View.OnClickListener
{
    /**
     * Package-visible so RegistrationCallback can reach the fragment and its activity.
     */
    final EmailRegistrationFragment registrationFragment;
    private final EditText usernameField;
    private final EditText passwordField;
    private final EditText emailField;

    RegistrationSubmitListener(
            EmailRegistrationFragment registrationFragment,
            EditText txtUsername,
            EditText txtEmail,
            EditText txtPassword)
    {
        this.registrationFragment = registrationFragment;
        this.usernameField = txtUsername;
        this.passwordField = txtPassword;
        this.emailField = txtEmail;
    }

    @Override
    public void onClick(View view)
    {
        boolean usernameIsGood = true;
        // usernames need at least 4 characters
        if (usernameField.getText().toString().length() < 4)
        {
            // A name such as "abc" (3 characters) fails: the field shakes, a toast explains the
            // rule and nothing is sent.
            Animation shake = AnimationUtils.loadAnimation(registrationFragment.getActivity(), R.anim.shake);
            usernameField.startAnimation(shake);
            Toast.makeText(registrationFragment.getActivity(), registrationFragment.getText(R.string.toast_username_requirements),
                    Toast.LENGTH_SHORT).show();
            usernameIsGood = false;
        }
        if (usernameIsGood)
        {
            boolean registrationIsGood = true;

            // Only the username and email are checked; the password goes into the request as
            // typed.
            if (!TimeUtils.isValidEmail(emailField.getText().toString()))
            {
                Animation shake = AnimationUtils.loadAnimation(registrationFragment.getActivity(), R.anim.shake);
                emailField.startAnimation(shake);
                Toast.makeText(registrationFragment.getActivity(), registrationFragment.getText(R.string.invalid_email_address),
                        Toast.LENGTH_SHORT).show();
                registrationIsGood = false;
            }
            if (registrationIsGood)
            {
                com.androidquery.AQuery registrationHelper =
                        new com.androidquery.AQuery(registrationFragment.getActivity(), view);
                byte[] postImageData = null;
                if (registrationFragment.userPhoto != null)
                {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
                    // Same encoding as the profile edit, JPEG at quality 70; with no photo the
                    // request carries no image.
                    registrationFragment.userPhoto.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    postImageData = stream.toByteArray();
                }
                // RegisterRequest takes username, email, password and image in that order.
                final RegisterRequest registrationRequest =
                        new RegisterRequest(usernameField.getText().toString(),
                                                   emailField.getText().toString(),
                                                   passwordField.getText().toString(),
                                                   postImageData);
                // Reuses the logging-in message for the progress dialog.
                registrationHelper.progress(ViewUtils.getProgresssDialogWithMessage(registrationFragment.getActivity(), R.string.msg_logging_in_progress));
                SoldedexApi.post(registrationHelper,
                              registrationRequest,
                              new RegistrationCallback(this, registrationRequest));
            }
        }
    }
}
