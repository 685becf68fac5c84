/*
 * Lists users, each with a clickable thumbnail, a display name, an at-sign user name and a follow
 * button whose look follows the viewer's relation to that user. The adapter passes itself to each
 * row's follow handler as its listener. It then relays follow and unfollow events to the single
 * listener set through setOnUserFollowedListener, so callers hear of changes from any row. Rows
 * are built once with a UserViewHolder and rebound through the shared AQuery, and the end-of-list
 * check runs after each bind.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.listener.FollowUserOnClickListener;
import com.soldedex.Soldedex.listener.OnUserFollowedListener;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

public final class UserListAdapter extends InfiniteArrayAdapter<SoldedexUser> implements
		OnUserFollowedListener {

	private final AQuery query;
	private final Activity context;
	private final ImageFetcher imageFetcher;
	/**
	 * Receives relayed follow events; while it is null those events are dropped.
	 */
	private OnUserFollowedListener followedListener = null;

	public UserListAdapter(Activity activity, ArrayList<SoldedexUser> objects,
			ImageFetcher imageFetcher) {
		super(activity, R.layout.user_list_item, objects);
		this.context = activity;
		this.query = new AQuery(activity);
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Returns the listener that events are relayed to, or null if none is set.
	 */
	public final OnUserFollowedListener getOnUserFollwedListener() {
		return followedListener;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.user_list_item, null);

			query.recycle(convertView);
			UserViewHolder holder = new UserViewHolder();
			holder.thumbnail = ((AQuery) query.id(R.id.img_user_thumb)).getImageView();
			holder.realName = ((AQuery) query.id(R.id.txt_realname)).getTextView();
			holder.userName = ((AQuery) query.id(R.id.txt_nickname)).getTextView();
			holder.followButton = (ImageButton) ((AQuery) query.id(R.id.btn_follow))
					.getView();
			// The profile's and onboarding's lists draw dark grey behind their rows: names are light there.
			if (parent.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) parent.getBackground()).getColor() == Color.DKGRAY) {
				// The light colour is chosen only when a row is inflated, so a recycled row keeps
				// the text colour decided for the parent it was first built in.
				holder.realName.setTextColor(context.getResources().getColor(R.color.txt_light_metadata));
				holder.userName.setTextColor(context.getResources().getColor(R.color.txt_light_metadata));
			}

			convertView.setTag(holder);
		} else {
			query.recycle(convertView);
		}

		SoldedexUser user = getItem(position);
		UserViewHolder holder = (UserViewHolder) convertView.getTag();

		((AQuery) query.id(holder.thumbnail)).clicked(new UserPhotoClickListener(context, user));
		imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);
		((AQuery) query.id(holder.realName)).text(user.getDisplayName());
		((AQuery) query.id(holder.userName)).text(user.getUserNameWithAtSign());

		OnUserFollowedListener listener = this;

		// A new handler is made on each bind and replaces the old one, tying the button to this
		// row's user and view.
		FollowUserOnClickListener handler = new FollowUserOnClickListener(user, context, convertView, listener);
		((AQuery) query.id(R.id.btn_follow)).clicked(handler);

		((AQuery) query.id(R.id.btn_follow)).getView().setVisibility(View.VISIBLE);
		// The button is made visible first, because a row reused from the logged-in user's entry
		// would still be hidden. A followed user shows the following state; a pending request
		// shows requesting and disables the button; any other user shows the follow button
		// enabled.
		if (user.amIFollowing()) {
			((AQuery) query.id(R.id.btn_follow)).getView().setBackgroundResource(R.drawable.btn_following);
			((AQuery) query.id(R.id.btn_follow)).enabled(true);
		} else if (user.didIRequestToFollow()) {
			((AQuery) query.id(R.id.btn_follow)).getView().setBackgroundResource(R.drawable.btn_requesting);
			((AQuery) query.id(R.id.btn_follow)).enabled(false);
		} else { // ready to follow
			((AQuery) query.id(R.id.btn_follow)).getView().setBackgroundResource(R.drawable.btn_green_plus);
			((AQuery) query.id(R.id.btn_follow)).enabled(true);
		}
		
		// SoldedexApi.getLoggedInUser() must return a user here, since its id is read directly;
		// the viewer's own row hides the follow button.
		if(user.getUserId().equals(SoldedexApi.getLoggedInUser().getUserId())) {
			((AQuery) query.id(R.id.btn_follow)).getView().setVisibility(View.GONE);
		}

		// Checks to see if the ListView is at the last element
		checkForMoreDataAndFetch(position);

		return convertView;
	}

	@Override
	public final void onFollowedUser(SoldedexUser user) {
		if (followedListener != null)
			followedListener.onFollowedUser(user);
	}

	@Override
	public final void onUnfollowedUser(SoldedexUser user) {
		if (followedListener != null)
			followedListener.onUnfollowedUser(user);
	}

	public final void setOnUserFollowedListener(OnUserFollowedListener listener) {
		followedListener = listener;
	}

}
