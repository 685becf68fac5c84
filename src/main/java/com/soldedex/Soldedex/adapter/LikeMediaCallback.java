/*
 * Settles a like or unlike once the server replies. On success it records tracking and notifies a
 * likes screen; on failure it undoes the optimistic change LikeMediaAction made before posting. In
 * both cases it re-enables the like button.
 */
package com.soldedex.Soldedex.adapter;

import com.soldedex.Soldedex.MediaItemLikesActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.SetLikeParams;

import org.json.JSONObject;

/**
 * Callback invoked when the server responds to the like request.
 */
final class LikeMediaCallback extends JsonObjectRequest {
	 final LikeMediaAction action;
	 final SetLikeParams request;

	 LikeMediaCallback(LikeMediaAction action, SetLikeParams request) {
	   this.action = action;
	   this.request = request;
	 }

	 @Override
	 public void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
	   JSONObject obj = (JSONObject)json;
	   boolean success = request.isSuccessfulResult(obj);
	   if(success) {
	     // Only a MediaItemLikesActivity host is told about the new like; other hosts skip this
	     // step.
	     if(action.context != null && action.context instanceof MediaItemLikesActivity)
	       ((MediaItemLikesActivity)action.context).likeMediaContent(action.media);
	     request.track(this.action.context);
	   } else {
	     // The action flipped the state before posting, so the opposite flip restores it. For
	     // example, an unliked item with 5 likes becomes liked at 6 on the tap, and a failed reply
	     // lands in the else branch, setting it back to unliked at 5.
	     if(!action.media.isLiked()) // request failed, so revert the local like state
	     {
	       action.media.setLiked(true);
	       action.likeCountView.setText(action.media.increaseLikeCount());
	     }
	     else
	     {
	       action.media.setLiked(false);
	       action.likeCountView.setText(action.media.decreaseLikeCount());
	     }
	     action.likeButton.setImageResource(action.media.isLiked() ? R.drawable.icon_liked : R.drawable.icon_like);
	   }
	   // Re-enabled on both outcomes, because the action disabled it while the request was
	   // pending.
	   action.likeButton.setEnabled(true);
	   return;
	}
}
