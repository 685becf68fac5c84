package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Click handler for the YouTube link button; passing true lets an unlinked account start YouTube
 * OAuth, while a linked one toggles its unlink flag.
 */
final class YouTubeLinkClickListener implements View.OnClickListener {
    final SocialSettingsFragment fragment;

    YouTubeLinkClickListener(SocialSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.checkYouTubeAuthentication(true);
    }
}
