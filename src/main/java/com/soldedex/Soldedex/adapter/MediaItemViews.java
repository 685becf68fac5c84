/*
 * Holds the views of one media item, the click actions bound to them, and the media they currently
 * show. setMedia is the one point that retargets the actions at a new media item. Every action it
 * touches must therefore be assigned before it is called. A null action, or a media whose
 * getUser() returns null, makes it throw.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldedex.Soldedex.listener.FollowUserOnClickListener;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.Media;

public final class MediaItemViews {

	public ProgressBar progress;
	ImageView image;
	ImageView image_play;
	ProgressBar playProgressBar;
	ImageView user_pic;
	TextView time_ago;
	TextView title;
	TextView user_name;
	protected Window window;

	View share_bar = null;
	View videoView = null;
	FrameLayout videoFrame = null;
	ImageButton follow_button = null;
	ImageButton flag_button;
	ImageButton comment_button;
	ImageButton tag_button;
	ImageButton like_button;
	ImageButton share_intent, share_button;
	Button comment_count;
	Button like_count;
	ViewStub share_bar_stub;
	Button share_facebook;
	Button share_twitter;
	TextView location;
	
	FlagMediaAction flag_button_click;
	ShareAction share_button_click;
	LikeMediaAction like_button_click;
	MediaLikesClickListener like_count_click;
	CommentButtonClickListener comment_button_click;
	MediaTagsClickListener tag_button_click;
	EditOrDeleteClickListener edit_button_click;
	UserPhotoClickListener user_pic_click;
	FollowUserOnClickListener follow_button_click;
	public FullscreenPlaybackAction image_long_click;
	MediaActionBase image_click;
	
	public Animation shareResetAnimation = null;
	
	/**
	 * Null until setMedia is called; getMedia returns whatever was last set.
	 */
	private Media media = null;
	public RelativeLayout.LayoutParams defaultUsernameLayoutParams;

	public final Media getMedia() {
		return media;
	}

	/**
	 * The user photo action receives only the owner's user id, not the media, and
	 * follow_button_click is not touched here.
	 */
	public final void setMedia(Media media) {
		this.media = media;
		image_click.setMedia(media);
		image_long_click.setMedia(media);
		share_button_click.setMedia(media);
		like_button_click.setMedia(media);
		like_count_click.setMedia(media);
		comment_button_click.setMedia(media);
		tag_button_click.setMedia(media);
		edit_button_click.setMedia(media);
		flag_button_click.setMedia(media);
		user_pic_click.setUserId(media.getUser().getUserId());
	}

}
