/*
 * Keeps the onboarding fragment's projected following-feed count in step with follow and unfollow
 * taps in the user list. On a first run it also counts each follow in Mixpanel.
 */
package com.soldedex.Soldedex.fragment;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.listener.OnUserFollowedListener;
import com.soldedex.Soldedex.model.SoldedexUser;

final class UserFollowListener implements OnUserFollowedListener {

    final OnboardFriendsFragment fragment;

    UserFollowListener(OnboardFriendsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onFollowedUser(SoldedexUser data) {
        if (fragment.isFirstRun ) {
            MixpanelAPI.getInstance(fragment.getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople()
                    .increment("Android Onboard Friends Followed", 1);
            fragment.projectedFollowingFeedCount += data.getVideoCount();
        }
        
    }

    @Override
    public void onUnfollowedUser(SoldedexUser data) {
        // Unfollow subtracts even outside a first run, while follow adds only on a first run.
        // Example: outside a first run, unfollowing a user with 4 videos lowers the count by 4.
        fragment.projectedFollowingFeedCount -= data.getVideoCount();
    }

}
