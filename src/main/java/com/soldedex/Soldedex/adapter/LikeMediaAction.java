package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SetLikeParams;
import com.soldedex.Soldedex.api.SoldedexApi;

/**
 * Action handler that implements liking and unliking media.
 */
final class LikeMediaAction extends MediaActionBase {
	
	final ImageButton likeButton;
	final Button likeCountView;
	
	public LikeMediaAction(Context context, ImageButton likeButton, Button likeCountView) {
		super(context);
		this.likeButton = likeButton;
		this.likeCountView = likeCountView;
	}
	
	public void onClick(View v) {
	  // Stops here when the login check returns true, before any local state changes.
	  if (IntentHelper.doLoginRequiredCheck(context)) {
      return;
    }
		// make API call to update the server
	  // define request made to server and add a call back to it afterwards
		SetLikeParams request = new SetLikeParams(!media.isLiked(), media);
		com.androidquery.AQuery context = new com.androidquery.AQuery(this.context);
		//When like,
		// update local state of the like count button
		if(!media.isLiked()) // when not yet liked, mark it as liked
		{
		  // The UI is updated optimistically before the server answers; LikeMediaCallback reverts
		  // it on failure.
		  media.setLiked(true);
			likeCountView.setText(media.increaseLikeCount());
		}
		// When unlike
		// update local state of the like count button
		else
		{
		  media.setLiked(false);
			likeCountView.setText(media.decreaseLikeCount());
		}
		//set icon depending on the status of the like
		likeButton.setImageResource(media.isLiked() ? R.drawable.icon_liked : R.drawable.icon_like);
    // The button stays disabled until the callback runs, which prevents a second toggle while a
    // request is in flight.
    likeButton.setEnabled(false);
    // Transmit like status to the server.
    SoldedexApi.post(context, request, new LikeMediaCallback(this, request));
	}
	
}
