/*
 * Posts a comment on a media item to /media/addcomment with the logged-in user's token. It reports
 * the comment as a "Commented on Video" event, which also raises the user's "Videos Commented On"
 * count.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexMedia;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentForMediaParams extends ApiParams<String> implements TrackableEvent {

	private final SoldedexMedia media;
	private final String comment;

	public PostCommentForMediaParams(final SoldedexMedia media, final String comment) {
		this.media = media;
		this.comment = comment;
		// The token is read from the logged-in user at construction, so a user must be logged in
		// before this object is built.
		put("token", SoldedexApi.getLoggedInUser().getToken());
		put("mediaId", media.getMediaId());
		put("mediaType", "0");
		put("comment", comment);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/addcomment");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public void track(final Context context) {
		final JSONObject properties = new JSONObject();
		try {
			properties.put("Video ID", media.getMediaId());
			properties.put("Like Count", media.getLikeCount());
			properties.put("Comment Count", media.getCommentCount());
			// The character count is comment.length() in UTF-16 units, so "hi" gives 2.
			properties.put("Character Count", comment.length());
			properties.put("Creator ID", media.getUser().getUserId());
			trackMixPanelAction(context, "Commented on Video", properties);
			incrementMixPanelPeopleProperty(context, "Videos Commented On");
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

}
