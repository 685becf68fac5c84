package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Click handler for the Tumblr link button; passing true lets an unlinked account start Tumblr
 * OAuth, while a linked one toggles its unlink flag.
 */
final class TumblrLinkClickListener implements View.OnClickListener {
    final SocialSettingsFragment fragment;

    TumblrLinkClickListener(SocialSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.checkTumblrAuthentication(true);
    }
}
