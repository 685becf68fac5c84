/*
 * Switches the profile list back to the shown user's videos when that tab button is tapped.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.Button;

import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.MediaFeedParams;

final class VideosTabClickListener implements View.OnClickListener {
	final UserProfileFragment fragment;
	final Button videosButton;
	final Button followersButton;
	final Button followingButton;

	VideosTabClickListener(UserProfileFragment fragment, Button videosButton, Button followersButton, Button followingButton) {
		this.fragment = fragment;
		this.videosButton = videosButton;
		this.followersButton = followersButton;
		this.followingButton = followingButton;
	}

    @Override
	public final void onClick(View v) {
		// Exactly one of the three tab buttons ends up marked selected.
		videosButton.setSelected(true);
		followersButton.setSelected(false);
		followingButton.setSelected(false);
		// 1 is PROFILE_HEADER_VIEW_VIDEOS in the fragment, so a later retry or refresh reloads
		// this list.
		fragment.profileViewType = 1;
		
        // A fresh first-page request is built on each tap, but displayFeedsForApiParams shows the
        // cached adapter without posting it if videos were already loaded.
        ApiRequest<?> feedParams = MediaFeedParams.mediaForUserParams(fragment.mUser.getUserId());
        fragment.displayFeedsForApiParams(feedParams);  
	}
}
