package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.soldedex.Soldedex.SoldedexActivityBase;

/**
 * Swaps the login screen for the password reset screen. The host activity must be a
 * SoldedexActivityBase.
 */
final class OpenResetPasswordListener implements View.OnClickListener
{
    private final EmailLoginFragment fragment;

    OpenResetPasswordListener(EmailLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        ((SoldedexActivityBase) fragment.getActivity()).setContentViewFragment(new ResetPasswordFragment());
    }
}
