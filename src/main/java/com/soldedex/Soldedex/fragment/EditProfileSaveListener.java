/*
 * Collects the edit-profile form when save is tapped and posts it as a ProfileUpdateRequest. It
 * runs only after the fragment's validate passes and turns any chosen photo into JPEG bytes. It
 * shows a progress dialog through the helper from onCreateView and hands the reply to
 * EditProfileCallback, which reaches the fragment through the package-visible field.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.ProfileUpdateRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.view.ViewUtils;

import java.io.ByteArrayOutputStream;

final class EditProfileSaveListener implements View.OnClickListener
{
    final EditProfileFragment profileFragment;
    private final com.androidquery.AQuery progressHelper;

    EditProfileSaveListener(EditProfileFragment profileFragment, com.androidquery.AQuery progressHelper)
    {
        this.profileFragment = profileFragment;
        this.progressHelper = progressHelper;
    }

    @Override
    public void onClick(View view)
    {
        if (profileFragment.validate())
        {
            byte[] postImageData = null;
            if (profileFragment.userPhoto != null)
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
                // Quality 70 on a 0-100 scale; the stream starts at 256 bytes and grows as needed,
                // and the request gets no image when no photo was picked.
                profileFragment.userPhoto.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                postImageData = stream.toByteArray();
            }
            String realname = profileFragment.txtRealname.getText().toString();
            String password = profileFragment.txtPassword.getText().toString();
            // Empty password and email are passed as null rather than as empty strings.
            if (password.length() == 0)
            {
                password = null;
            }
            String email = profileFragment.txtEmailAddress.getText().toString();
            if (email.length() == 0)
            {
                email = null;
            }

            final ProfileUpdateRequest request =
                    new ProfileUpdateRequest(realname,
                            password,
                            email,
                            postImageData);
            // The dialog is attached to the helper before the post so it shows while the request
            // is in flight.
            progressHelper.progress(ViewUtils.getProgresssDialogWithMessage(profileFragment.getActivity(),
                                                                R.string.msg_updating_profile_progress));
            SoldedexApi.post(progressHelper,
                          request,
                          new EditProfileCallback(this, request));

        }
    }
}
