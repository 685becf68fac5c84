/*
 * Forwards a tap on the registration screen's photo button to PhotoFragment.doChoosePhoto, which
 * opens the camera-or-gallery dialog.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class RegistrationChoosePhotoListener implements View.OnClickListener
{
    private final EmailRegistrationFragment registrationFragment;

    RegistrationChoosePhotoListener(EmailRegistrationFragment registrationFragment)
    {
        this.registrationFragment = registrationFragment;
    }

    @Override
    public void onClick(View view)
    {
        registrationFragment.doChoosePhoto();
    }
}
