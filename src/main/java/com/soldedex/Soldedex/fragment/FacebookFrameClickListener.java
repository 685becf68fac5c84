/*
 * Click handler for the Facebook frame: while the link button is visible (0 is View.VISIBLE) it
 * toggles the Facebook unlink flag without ever starting OAuth; otherwise it opens the Facebook
 * preferences screen.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class FacebookFrameClickListener implements View.OnClickListener {
    final SocialSettingsFragment fragment;

    FacebookFrameClickListener(SocialSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if(this.fragment.mLinkFacebook.getVisibility() == 0) {
            this.fragment.checkFacebookAuthentication(false);
        } else {
            this.fragment.startFacebookPreferencesActivity();
        }
    }
}
