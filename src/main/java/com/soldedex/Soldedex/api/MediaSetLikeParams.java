/*
 * Likes or unlikes one media item through /media/setlike, sending the flag as the string "true" or
 * "false" with the media id. Tracking records which of the two it was, along with the item's
 * counts.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexMedia;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSetLikeParams extends ApiParams<String> {

	/**
	 * The media and the flag are kept for track, which reads the counts and the creator from the
	 * media at tracking time rather than at construction.
	 */
	final SoldedexMedia media;
	final boolean iLike;

	public MediaSetLikeParams(boolean iLike, final SoldedexMedia media) {

		this.media = media;
		this.iLike = iLike;

		put("like", iLike ? "true"
				: "false");
		put("mediaId", media.getMediaId());
		put("mediaType", "1");
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/setlike");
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
			properties.put("Tag Count", media.getTagCount());
			properties.put("Creator ID", media.getUser().getUserId());
			trackMixPanelAction(context, iLike ? "Liked Video"
					: "Unliked Video", properties);
			// Only likes increment the per-person "Videos Liked" count; an unlike leaves it
			// unchanged.
			if (iLike) {
				incrementMixPanelPeopleProperty(context, "Videos Liked");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
