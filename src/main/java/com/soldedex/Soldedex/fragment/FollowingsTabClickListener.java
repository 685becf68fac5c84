/*
 * Switches the profile list to the accounts the shown user follows when that tab button is tapped.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.Button;

import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.FollowingsForUserParams;

final class FollowingsTabClickListener implements View.OnClickListener {
	final UserProfileFragment fragment;
	final Button videosButton;
	final Button followersButton;
	final Button followingButton;

	FollowingsTabClickListener(UserProfileFragment fragment, Button videosButton, Button followersButton, Button followingButton) {
		this.fragment = fragment;
		this.videosButton = videosButton;
		this.followersButton = followersButton;
		this.followingButton = followingButton;
	}
	
    @Override
	public final void onClick(View v) {
		// Exactly one of the three tab buttons ends up marked selected.
		videosButton.setSelected(false);
		followersButton.setSelected(false);
		followingButton.setSelected(true);
		// 3 is PROFILE_HEADER_VIEW_FOLLOWING in the fragment, so a later retry or refresh reloads
		// this list.
		fragment.profileViewType = 3;
		
        // A fresh first-page request is built on each tap, but displayFollowingsForApiParams shows
        // the cached adapter without posting it if followings were already loaded.
        ApiRequest<?> followingParams = new FollowingsForUserParams(fragment.mUser.getUserId());
        fragment.displayFollowingsForApiParams(followingParams);  
	}
}
