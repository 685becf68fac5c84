/*
 * Switches the profile list to the shown user's followers when that tab button is tapped.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.Button;

import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.FollowersForUserParams;

final class FollowersTabClickListener implements View.OnClickListener {
	final UserProfileFragment fragment;
	final Button videosButton;
	final Button followersButton;
	final Button followingButton;

	FollowersTabClickListener(UserProfileFragment fragment, Button videosButton, Button followersButton, Button followingButton) {
		this.fragment = fragment;
		this.videosButton = videosButton;
		this.followersButton = followersButton;
		this.followingButton = followingButton;
	}
	
    @Override
	public final void onClick(View v) {
		// Exactly one of the three tab buttons ends up marked selected.
		videosButton.setSelected(false);
		followersButton.setSelected(true);
		followingButton.setSelected(false);
		// 2 is PROFILE_HEADER_VIEW_FOLLOWERS in the fragment, so a later retry or refresh reloads
		// this list.
		fragment.profileViewType = 2;
		
        // A fresh first-page request is built on each tap, but displayFollowersForApiParams shows
        // the cached adapter without posting it if followers were already loaded.
        ApiRequest<?> followersParams = new FollowersForUserParams(fragment.mUser.getUserId());
        fragment.displayFollowersForApiParams(followersParams);  
	}
}
