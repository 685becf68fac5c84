/*
 * Handles a tap on the approved-friends row of the privacy screen by recording mode 1 in the
 * owning fragment, showing this row's icon as selected and the other two as at rest, and then
 * asking the fragment to send the new mode.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageView;

import com.soldedex.Soldedex.R;

final class ApproveFriendsClickListener implements View.OnClickListener {
	final PrivacySettingFragment fragment;
	final ImageView allFollowersImage;
	final ImageView approveFriendsImage;
	final ImageView approveFollowersImage;

	ApproveFriendsClickListener(PrivacySettingFragment privacySettingFragment, ImageView allFollowersImage, ImageView approveFriendsImage, ImageView approveFollowersImage) {
		this.fragment = privacySettingFragment;
		this.allFollowersImage = allFollowersImage;
		this.approveFriendsImage = approveFriendsImage;
		this.approveFollowersImage = approveFollowersImage;
	}

	@Override
	public final void onClick(View v) {
        // Mode 1 matches case 1 in PrivacySettingFragment.onCreateView, which draws the same icon
        // pattern.
        fragment.mPrivacyMode = 1;
        allFollowersImage.setImageResource(R.drawable.icon_privacy_rest);
        approveFriendsImage.setImageResource(R.drawable.icon_privacy_selected);
        approveFollowersImage.setImageResource(R.drawable.icon_privacy_rest);
        // This call has to follow the field update, because updatePrivacySetting builds its
        // request from mPrivacyMode.
        fragment.updatePrivacySetting();
	}
}
