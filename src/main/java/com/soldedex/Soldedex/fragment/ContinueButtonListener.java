/*
 * Click handler for the onboarding continue button: it picks the destination feed from the
 * fragment's projected count of followed videos, then finishes the activity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.IntentHelper;

final class ContinueButtonListener implements View.OnClickListener {

    final OnboardFriendsFragment fragment;

    ContinueButtonListener(OnboardFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The count is a sum of video counts, so following only users who have no videos still
        // leads to the featured feed.
        if (fragment.projectedFollowingFeedCount > 0) {
            // mixpanel
            MixpanelAPI.getInstance(fragment.getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople()
                    .set("Android Onboard Destination Feed", "Following");
            Intent followingFeedIntent = IntentHelper.buildIntentForFollowingFeed(fragment.getActivity());
            fragment.startActivity(followingFeedIntent);
        } else {
            fragment.showNoFollowersFeed();
        }
        fragment.getActivity().finish();
    }
}
