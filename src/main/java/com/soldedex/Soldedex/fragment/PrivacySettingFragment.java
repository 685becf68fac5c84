/*
 * Lets the logged-in user pick one of three privacy modes, 0, 1 or 2, each shown by a row whose
 * icon is either selected or at rest. onCreateView reads the user's current level, draws the icons
 * to match, and gives each row a listener that sets mPrivacyMode, redraws the icons and calls
 * updatePrivacySetting. That method posts the mode while a progress dialog is shown, and
 * PrivacyUpdateCallback copies the mode to the logged-in user when the post succeeds.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.UpdatePrivacyParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.view.ViewUtils;

public final class PrivacySettingFragment extends Fragment {
	/**
	 * The three row listeners and PrivacyUpdateCallback share this field, which holds the most
	 * recently chosen mode: the value that is sent and, on success, saved to the user.
	 */
	int mPrivacyMode = 2;
	
	final void updatePrivacySetting() {
		com.androidquery.AQuery requestClient = new com.androidquery.AQuery(getActivity());
        // The mode is sent as decimal text, so mode 2 becomes "2".
        UpdatePrivacyParams params = new UpdatePrivacyParams(String.valueOf(mPrivacyMode));

    	// AQuery shows this dialog while the post is running.
    	requestClient.progress(ViewUtils.getProgresssDialogWithMessage(this.getActivity(), R.string.msg_updating_profile_progress));
        SoldedexApi.post(requestClient, params, new PrivacyUpdateCallback(this, params));
	}
	
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.privacy_setting, container, false);
        
        final ImageView allFollowersImage = (ImageView)view.findViewById(R.id.all_followers_image);
        final ImageView approveFriendsImage = (ImageView)view.findViewById(R.id.approve_friends_image);
        final ImageView approveFollowersImage = (ImageView)view.findViewById(R.id.approve_followers_image);
        
        // The user's stored level replaces the field's starting value of 2.
        mPrivacyMode = SoldedexApi.getLoggedInUser().getPrivacyLevel();
        
        // A level outside 0 to 2 matches no case, so every icon keeps the image from the layout.
        switch(mPrivacyMode) {
        	case 0:
        		// ALL FOLLOWERS
                allFollowersImage.setImageResource(R.drawable.icon_privacy_selected);
                approveFriendsImage.setImageResource(R.drawable.icon_privacy_rest);
                approveFollowersImage.setImageResource(R.drawable.icon_privacy_rest);
        		break;
        	case 1:
        		// APPROVED FRIENDS
                allFollowersImage.setImageResource(R.drawable.icon_privacy_rest);
                approveFriendsImage.setImageResource(R.drawable.icon_privacy_selected);
                approveFollowersImage.setImageResource(R.drawable.icon_privacy_rest);
        		break;
        	case 2:
        		// APPROVED FOLLOWERS
                allFollowersImage.setImageResource(R.drawable.icon_privacy_rest);
                approveFriendsImage.setImageResource(R.drawable.icon_privacy_rest);
                approveFollowersImage.setImageResource(R.drawable.icon_privacy_selected);
        }
        
        // Listen for all followers click
        View allFollowers = view.findViewById(R.id.all_followers_frame);
        // All three listeners receive the same three image views, so a tap on any row can reset
        // the other two icons.
        allFollowers.setOnClickListener(new AllFollowersClickListener(this, allFollowersImage, approveFriendsImage,
				approveFollowersImage));

        // Listen for approved friend click
        View approveFriends = view.findViewById(R.id.approve_friends_frame);
        approveFriends.setOnClickListener(new ApproveFriendsClickListener(this, allFollowersImage, approveFriendsImage, approveFollowersImage));

        // Listen for approved followers click
        View approveFollowers = view.findViewById(R.id.approve_followers_frame);
        approveFollowers.setOnClickListener(new ApproveFollowersClickListener(this, allFollowersImage, approveFriendsImage, approveFollowersImage));

        
        return view;
    }
}
