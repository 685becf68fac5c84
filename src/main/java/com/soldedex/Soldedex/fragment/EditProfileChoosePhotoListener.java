/*
 * Forwards a tap on the choose-photo button to the fragment's doChoosePhoto, which opens
 * PhotoFragment's camera-or-gallery dialog.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class EditProfileChoosePhotoListener implements View.OnClickListener
{
    private final EditProfileFragment editProfileFragment;

    EditProfileChoosePhotoListener(EditProfileFragment editProfileFragment)
    {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void onClick(View view)
    {
        editProfileFragment.doChoosePhoto();
    }
}
