/*
 * Builds the email registration screen on top of PhotoFragment's photo picking. It sets the
 * background and asks the host activity to show its home action bar. It wires the photo button to
 * RegistrationChoosePhotoListener and the submit button to RegistrationSubmitListener, which reads
 * the three fields and the fragment's userPhoto.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SocialLoginActivity;

public final class EmailRegistrationFragment extends PhotoFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.email_registration_fragment, container, false);

        View loginControlsBackground = view.findViewById(R.id.login_controls);
        try {
            // Swallows an out-of-memory failure while decoding the background so the form still
            // shows.
            loginControlsBackground.setBackgroundResource(R.drawable.background);
        } catch (OutOfMemoryError ignored) {

        }

        ((SocialLoginActivity) getActivity()).showHomeCustomActionBar();

        EditText txtUsername = (EditText) view.findViewById(R.id.txt_username);
        EditText txtPassword = (EditText) view.findViewById(R.id.txt_password);
        txtPassword.setTypeface(Typeface.DEFAULT);
        EditText txtEmail = (EditText) view.findViewById(R.id.txt_email);

        Button btnChoosePhoto = (Button) view.findViewById(R.id.btn_choose_photo);
        btnChoosePhoto.setOnClickListener(new RegistrationChoosePhotoListener(this));

        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit_registration);
        // The listener takes username, email, then password, which differs from the order the
        // fields are looked up above.
        btnSubmit.setOnClickListener(new RegistrationSubmitListener(this, txtUsername, txtEmail, txtPassword));

        return view;
    }
}
