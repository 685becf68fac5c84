/*
 * Shows the logged-in user's profile for editing and checks the form before saving. onCreateView
 * fills the fields from SoldedexApi.getLoggedInUser. It wires the photo button to PhotoFragment's
 * picker and the save button to EditProfileSaveListener. That listener reads the package-visible
 * fields and userPhoto and calls validate before posting.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;

public final class EditProfileFragment extends PhotoFragment
{
    EditText txtRealname;
    EditText txtPassword;
    private EditText txtConfirmPassword;
    EditText txtEmailAddress;

    private void showPasswordMismatchError()
    {
        txtPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.edit_text_error_indicator, 0);
        txtConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.edit_text_error_indicator, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.edit_profile, container, false);
        // Bound to the inflated view and passed to the save listener, which uses it to show the
        // progress dialog during the post.
        final com.androidquery.AQuery progressHelper =
                new com.androidquery.AQuery(view);

        txtRealname = (EditText) view.findViewById(R.id.txt_real_name);
        txtRealname.setText(SoldedexApi.getLoggedInUser().getDisplayName());
        // The username is displayed but disabled, and the save listener never reads it, so it is
        // not part of the update.
        progressHelper.id(R.id.txt_username)
                .text(SoldedexApi.getLoggedInUser().getUserName())
                .enabled(false);
        txtPassword = (EditText) view.findViewById(R.id.txt_password);
        txtPassword.setTypeface(Typeface.DEFAULT);
        txtConfirmPassword = (EditText) view.findViewById(R.id.txt_confirm_password);
        txtEmailAddress = (EditText) view.findViewById(R.id.txt_email);
        txtEmailAddress.setText(SoldedexApi.getLoggedInUser().getEmail());

        Button btnChoosePhoto = (Button) view.findViewById(R.id.btn_choose_photo);
        btnChoosePhoto.setOnClickListener(new EditProfileChoosePhotoListener(this));

        Button btnSubmit = (Button) view.findViewById(R.id.btn_save_updates);
        btnSubmit.setOnClickListener(new EditProfileSaveListener(this, progressHelper));

        return view;
    }

    /**
     * Returns true when both password fields are empty, meaning the password stays as it is, or
     * when they hold the same text; for "abc" and "abd" it flags both fields with the error icon
     * and returns false.
     */
    protected boolean validate()
    {
        boolean isValid = true;
        if (txtPassword.getText().length() > 0 || txtConfirmPassword.getText().length() > 0)
        {
            if (txtPassword.getText().toString().compareTo(txtConfirmPassword.getText().toString()) != 0)
            {
                showPasswordMismatchError();
                isValid = false;
            } else
            {
                Log.v("edit-profile", "not changing password");
            }
        }
        return isValid;
    }
}
