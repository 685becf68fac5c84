/*
 * Click handler for the onboarding close button: it sends the user to the featured feed and then
 * finishes the hosting activity.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {

        final OnboardFriendsFragment fragment;

        CloseButtonListener(OnboardFriendsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.showNoFollowersFeed();
            fragment.getActivity().finish();
        }
    }
