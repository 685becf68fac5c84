/*
 * Toggles follow state for one user on tap: after a login check it posts a follow or unfollow
 * request, tells an optional listener at once, then updates the button, status text and user model
 * from the server reply. amIFollowing holds the action the next tap performs (true means follow),
 * not the current state, which is why it starts inverted and flips only on a confirmed change. A
 * pending reply instead marks the button as requesting and records the pending request without
 * flipping.
 */
package com.soldedex.Soldedex.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.UserProfileActivity;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.api.FollowUserParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

public class FollowUserOnClickListener implements View.OnClickListener {
	private Context context = null;
	private final SoldedexUser user;
	private AQuery aq;
	/**
	 * True when the next tap should follow; always the inverse of the user's current following
	 * state.
	 */
	private Boolean amIFollowing;
	/**
	 * When true, txt_following_status is rewritten after a confirmed change.
	 */
	private Boolean updateStatus;
	/**
	 * Notified before the request is sent, so it learns of the intended change even if the server
	 * later rejects it.
	 */
	private OnUserFollowedListener listener = null;
	private boolean trackOnBoardExplore = false;

	public FollowUserOnClickListener(final SoldedexUser user, final Context context, final View view) {
		this.user = user;
		this.context = context;
		this.aq = new AQuery(view);
		this.updateStatus = false;
		this.amIFollowing = !user.amIFollowing();	// stored inverted intentionally
	}
	
	public FollowUserOnClickListener(final SoldedexUser user, final Context context, final AQuery aq) {
		this.user = user;
		this.context = context;
		this.aq = aq;
		this.updateStatus = false;
		this.amIFollowing = !user.amIFollowing();	// stored inverted intentionally
	}
	
	/**
	 * updateStatus is unboxed in the callback, so it must not be null.
	 */
	public FollowUserOnClickListener(final SoldedexUser user, final Context context, final AQuery aq, final Boolean updateStatus) {
		this.user = user;
		this.context = context;
		this.aq = aq;
		this.updateStatus = updateStatus;
		this.amIFollowing = !user.amIFollowing();	// stored inverted intentionally
	}
	
	/**
	 * Delegates to the view-based constructor, so aq is scoped to convertView, then attaches the
	 * listener.
	 */
	public FollowUserOnClickListener(final SoldedexUser user, final Activity context, final View convertView, final OnUserFollowedListener listener) {
		this(user, context, convertView);
		this.listener = listener;
	}
	
	/**
	 * When set, follows made here are counted as onboarding explore follows.
	 */
	public void setTrackOnBoardExplore(boolean trackOnBoardExplore) {
		this.trackOnBoardExplore = trackOnBoardExplore;
	}

	@Override
	public void onClick(View v) {
		if(!IntentHelper.doLoginRequiredCheck(context)) {
			// Params carry the intended action, so true requests a follow.
			final FollowUserParams params = new FollowUserParams(user, amIFollowing);
			
			if (listener!=null){
				if (amIFollowing){
					listener.onFollowedUser(user);
				} else{
					listener.onUnfollowedUser(user);
				}
			}
			
			SoldedexApi.post(aq, params, new SoldedexAjaxCallback() {
				@Override
				public void callback(String url, JSONObject result, AjaxStatus status) {
					if (!params.isSuccessfulResult(result)) {
						Toast.makeText(context, R.string.error_set_follow_failed, Toast.LENGTH_SHORT).show();
						
					} else if (params.isRequestPending(result)){
						aq.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_requesting);
						
						//add this user to the pending follows request of the current user
						SoldedexApi.addPendingFollowRequest(user.getUserId());
						
						Toast.makeText(context, R.string.toast_follow_requested, Toast.LENGTH_SHORT).show();
						
						params.track(context);
					
					} else {
						//mark user following status
						amIFollowing = !amIFollowing;
						user.setIsFollowing(!amIFollowing);
						
						// True here means the user was just unfollowed, so the plus button
						// returns.
						if (amIFollowing) {
							if (updateStatus){
								aq.id(R.id.txt_following_status).text( user.isPrivate() ? R.string.lbl_user_is_private : R.string.lbl_not_following);
							}
						
							aq.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_green_plus);
						} else {
							if (updateStatus){
								aq.id(R.id.txt_following_status).text( user.isPrivate() ? R.string.lbl_user_is_private : R.string.lbl_already_following);
							}
							
							aq.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_following);
							// Only confirmed follows raise the onboarding explore count, never
							// unfollows or pending requests.
							if (trackOnBoardExplore) {
								MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().increment("Android Onboard Explore Followed", 1);
							}
						}
						
						//call the notifyFollowUser if we are at the user profile activity
						if (context!= null && context instanceof UserProfileActivity)
							((UserProfileActivity)context).notifyFollowUser(user);
	
						params.track(context);
					}
				}
			});
		}
	}

}
