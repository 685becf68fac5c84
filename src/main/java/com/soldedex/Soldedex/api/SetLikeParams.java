/*
 * Builds the request that likes or unlikes a media item, sending the flag as "true" or "false"
 * with the media id and a fixed type. track reports a "Liked Video" or "Unliked Video" analytics
 * event with the media's counts and creator id. The per-user "Videos Liked" counter is bumped only
 * on a like.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetLikeParams extends ApiRequest<String> {

	/**
	 * The media is kept so track can read its counts after the request is built.
	 */
	final Media media;
	final boolean iLike;

	public SetLikeParams(boolean _like, Media _media) {
		media = _media;
		iLike = _like;
		this.put("like", _like ? "true" : "false");
		this.put("mediaId", _media.getMediaId());
		this.put("mediaType", "1");
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/setlike");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject trackingData = new JSONObject();
		try {
			trackingData.put("Video ID", media.getMediaId());
			trackingData.put("Like Count", media.getLikeCount());
			trackingData.put("Comment Count", media.getCommentCount());
			trackingData.put("Tag Count", media.getTagCount());
			trackingData.put("Creator ID", media.getUser().getUserId());
			// The same flag picks the event name here and decides the counter increment below.
			String eventName = iLike ? "Liked Video" : "Unliked Video";
			trackMixPanelAction(context, eventName, trackingData);

			if (iLike) {
				incrementMixPanelPeopleProperty(context, "Videos Liked");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
