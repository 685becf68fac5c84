/*
 * Builds the request that posts a comment on a media item: the constructor puts the logged-in
 * user's token, the media id, a fixed media type and the comment text into the request parameters,
 * and the URL is the add-comment endpoint. There is no next page. After the request, track reports
 * an analytics event with the media's counts, the comment length and the creator id, then bumps a
 * per-user counter.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddCommentParams extends ApiRequest<String> implements TrackableRequest {

	private final Media media;
	private final String comment;

	public AddCommentParams(Media _media, String _comment) {
		media = _media;
		comment = _comment;
		// The token is read from the logged-in user once, at construction, so a request built
		// before a login change still carries the old token.
		this.put("token", SoldedexApi.getLoggedInUser().getToken());
		this.put("mediaId", _media.getMediaId());
		this.put("mediaType", "0");
		this.put("comment", _comment);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/addcomment");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject trackingData = new JSONObject();
		// If any put throws, the catch also skips the event and the counter increment that follow.
		try {
			trackingData.put("Video ID", media.getMediaId());
			trackingData.put("Like Count", media.getLikeCount());
			trackingData.put("Comment Count", media.getCommentCount());
			trackingData.put("Character Count", comment.length());
			trackingData.put("Creator ID", media.getUser().getUserId());
			trackMixPanelAction(context, "Commented on Video", trackingData);

			incrementMixPanelPeopleProperty(context, "Videos Commented On");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
