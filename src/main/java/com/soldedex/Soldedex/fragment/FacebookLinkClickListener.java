/*
 * Click handler for the Facebook link button; passing true lets an account with no Facebook
 * identity start the Facebook OAuth flow, while a linked one has its unlink flag toggled.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class FacebookLinkClickListener implements View.OnClickListener {
    final SocialSettingsFragment fragment;

    FacebookLinkClickListener(SocialSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.checkFacebookAuthentication(true);
    }
}
