/*
 * Builds the password reset screen: it inflates its layout, sets the background and wires the
 * submit button to ResetPasswordSubmitListener with the email field. showMessage gives that
 * listener and ResetPasswordCallback a centered short toast for feedback.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.soldedex.Soldedex.R;

public final class ResetPasswordFragment extends PhotoFragment
{
    /**
     * Uses the fragment's activity, so it should only be called while the fragment is attached,
     * which ResetPasswordCallback checks first.
     */
    void showMessage(String msg)
    {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.email_reset_password_fragment, container, false);
        View loginControlsBackground = view.findViewById(R.id.top_layout);
        // An out-of-memory failure on the background is swallowed so the form still appears.
        try {
            loginControlsBackground.setBackgroundResource(R.drawable.background);
        } catch (OutOfMemoryError ignored) {

        }

        EditText txtEmail = (EditText) view.findViewById(R.id.txt_email);
        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit_email);

        btnSubmit.setOnClickListener(new ResetPasswordSubmitListener(this, txtEmail));
        return view;
    }
}
