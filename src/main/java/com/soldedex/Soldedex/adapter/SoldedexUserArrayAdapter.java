/*
 * Lists users with a photo, display name, @-name and a follow button whose look tracks the follow
 * state. getView caches row views in a ViewHolder and points the shared AQuery at the row with
 * recycle. It then fills every field again, because rows are reused for different users. A
 * FollowUserOnClickListener is built on each bind with this adapter as its callback. The adapter
 * passes onFollowedUser and onUnfollowedUser on to the listener set through
 * setOnUserFollowedListener, and each bind ends by reporting its position to the inherited
 * checkForMoreDataAndFetch.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.FollowUserOnClickListener;
import com.soldedex.Soldedex.listener.OnUserFollowedListener;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

public class SoldedexUserArrayAdapter extends InfiniteArrayAdapter<SoldedexUser> implements OnUserFollowedListener {

    private final Activity context;

    private final AQuery aq;

    private final ImageFetcher imageFetcher;

    /**
     * Stays null until setOnUserFollowedListener is called; while it is null, follow and unfollow
     * callbacks are dropped.
     */
    private OnUserFollowedListener followedListener = null;

    /**
     * Instantiates a new soldedex array adapter.
     *
     * @param context            the context
     * @param arrayList          the users
     * @param fetcher the image fetcher
     */
    public SoldedexUserArrayAdapter(Activity context, ArrayList<SoldedexUser> arrayList, ImageFetcher fetcher) {
        super(context, R.layout.user_list_item, arrayList);

        this.context = context;
        this.aq = new AQuery(context);
        this.imageFetcher = fetcher;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	
        if (v == null) {
            LayoutInflater vi = this.context.getLayoutInflater();
            v = vi.inflate(R.layout.user_list_item, null);

            // Points the shared AQuery at this row. Both the R.id lookups here and the later
            // btn_follow lookups depend on it.
            aq.recycle(v);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.user_photo = aq.id(R.id.img_user_thumb).getImageView();
            viewHolder.realname = aq.id(R.id.txt_realname).getTextView();
            viewHolder.nickname = aq.id(R.id.txt_nickname).getTextView();
            // Find friends, the only user of this adapter, draws its list dark grey: names are light.
            viewHolder.realname.setTextColor(context.getResources().getColor(R.color.txt_light_metadata));
            viewHolder.nickname.setTextColor(context.getResources().getColor(R.color.txt_light_metadata));
            viewHolder.follow_button = (ImageButton) aq.id(R.id.btn_follow).getView();

            v.setTag(viewHolder);

        } else {
            aq.recycle(v);
        }

        final ViewHolder holder = (ViewHolder) v.getTag();

        final SoldedexUser user = getItem(position);
        // A new click listener on every bind makes the photo open the user now shown in the row,
        // not the row's previous user.
        aq.id(holder.user_photo).clicked(new UserPhotoClickListener(context, user));
        this.imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.user_photo, R.drawable.btn_photo_rest);
        aq.id(holder.realname).text(user.getDisplayName());

        aq.id(holder.nickname).text(user.getUserNameWithAtSign());
        
        // The listener receives the row view and this adapter, so follow results come back through
        // onFollowedUser and onUnfollowedUser below.
        final FollowUserOnClickListener l = new FollowUserOnClickListener(user, context, v, this);
        aq.id(R.id.btn_follow).clicked(l);
        // Reset to visible on every bind, because a reused row may have hidden the button for the
        // logged-in user.
        aq.id(R.id.btn_follow).getView().setVisibility(View.VISIBLE);

        // Following is checked before a pending request. Following keeps the button enabled, a
        // pending request disables it, and neither state shows btn_green_plus enabled.
        if (user.amIFollowing()) {
            aq.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_following);
            aq.id(R.id.btn_follow).enabled(true);
        } else if (user.didIRequestToFollow()) {
            aq.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_requesting);
            aq.id(R.id.btn_follow).enabled(false);
        } else {
        	aq.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_green_plus);
            aq.id(R.id.btn_follow).enabled(true);
        }
        // Checked last so it overrides the visibility set above: the logged-in user's own row
        // never shows a follow button.
        if (user.getUserId().equals(SoldedexApi.getLoggedInUser().getUserId())) {
            aq.id(R.id.btn_follow).getView().setVisibility(View.GONE);
        }

        checkForMoreDataAndFetch(position);

        return v;
    }

    /**
     * Gets the on user follwed listener.
     *
     * @return the on user follwed listener
     */
    public OnUserFollowedListener getOnUserFollwedListener() {
        // Returns null until a listener has been set.
        return this.followedListener;
    }

    /**
     * Sets the on user followed listener.
     *
     * @param listener the new on user followed listener
     */
    public void setOnUserFollowedListener(OnUserFollowedListener listener) {
        this.followedListener = listener;
    }

	/**
	 * Forwards to the listener set through setOnUserFollowedListener, or does nothing when none is
	 * set.
	 */
	public void onFollowedUser(SoldedexUser user) {
		if (followedListener != null) {
			followedListener.onFollowedUser(user);
		}
	}

	/**
	 * Same null check as onFollowedUser; an unfollow with no listener set is silently ignored.
	 */
	public void onUnfollowedUser(SoldedexUser user) {
		if (followedListener != null) {
			followedListener.onUnfollowedUser(user);
		}
	}

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {

        /**
         * The user photo.
         */
        protected ImageView user_photo;

        /**
         * The realname.
         */
        protected TextView realname;

        /**
         * The nickname.
         */
        protected TextView nickname;
        
        /**
         * The follow button.
         */
        protected ImageButton follow_button;
    }

}
