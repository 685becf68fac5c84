/*
 * Builds the email login screen: it inflates the layout and sets its background. It wires the
 * submit button to EmailLoginClickListener with both text fields, and the forgot-password button
 * to OpenResetPasswordListener.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soldedex.Soldedex.R;

public final class EmailLoginFragment extends Fragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.email_login_fragment, container, false);
        View loginControlsBackground = view.findViewById(R.id.top_layout);
        // Decoding the background image can run out of memory; the error is swallowed so the
        // screen still appears, just without the background.
        try {
            loginControlsBackground.setBackgroundResource(R.drawable.background);
        } catch (OutOfMemoryError ignored) {

        }

        Button btnNext = (Button) view.findViewById(R.id.btn_submit_email_login);
        Button btnForgotPassword = (Button) view.findViewById(R.id.btn_reset_password);

        EditText txtUsername = (EditText) view.findViewById(R.id.txt_username);
        EditText txtPassword = (EditText) view.findViewById(R.id.txt_password);
        // Resets the password field to the default typeface so it matches the username field.
        txtPassword.setTypeface(Typeface.DEFAULT);

        btnNext.setOnClickListener(new EmailLoginClickListener(this, txtUsername, txtPassword));

        btnForgotPassword.setOnClickListener(new OpenResetPasswordListener(this));

        return view;
    }
}
