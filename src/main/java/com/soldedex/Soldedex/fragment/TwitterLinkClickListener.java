package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Click handler for the Twitter link button; passing true lets an unlinked account start Twitter
 * OAuth, while a linked one toggles its unlink flag.
 */
final class TwitterLinkClickListener implements View.OnClickListener {
    final SocialSettingsFragment fragment;

    TwitterLinkClickListener(SocialSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.checkTwitterAuthentication(true);
    }
}
