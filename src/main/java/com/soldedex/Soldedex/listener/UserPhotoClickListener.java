package com.soldedex.Soldedex.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.UserProfileActivity;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.model.SoldedexUser;

/**
 * Opens a user's profile from a view tap (uses userId) or a list item tap (uses the item's
 * SoldedexUser).
 */
public final class UserPhotoClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String userId = null;
	private final Context context;
	
	public UserPhotoClickListener(Context context, String userId) {
		this.userId = userId;
		this.context = context;
	}
	
	public UserPhotoClickListener(Context context, SoldedexUser user) {
		this(context, user.getUserId());
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	@Override
	public void onClick(View v) {
		startUserProfileActivity(userId);
	}

	private void startUserProfileActivity(String forUserId) {
		// The profile opens only when doLoginRequiredCheck returns false.
		if(!IntentHelper.doLoginRequiredCheck(context)) {
			Intent i = new Intent(context, UserProfileActivity.class);
			i.setAction(Intent.ACTION_VIEW);
			i.setData( Uri.parse("soldedex://user/profile/id:" + forUserId) );
			context.startActivity(i);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items must be SoldedexUser, or this cast fails.
		SoldedexUser user = (SoldedexUser) parent.getItemAtPosition(position);
		if (user != null) {
			startUserProfileActivity(user.getUserId());
		}
	}
}
