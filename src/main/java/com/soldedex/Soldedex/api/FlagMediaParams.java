/*
 * Reports a media item with a flag request keyed by its media ID and a fixed media type, and logs
 * a "Flagged Video" event.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagMediaParams extends ApiParams<String> implements TrackableEvent {
	public FlagMediaParams(Media media) {
		put("mediaId", media.getMediaId());
		put("mediaType", "1");
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/media/redflag");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		// no next page for this data
		return null;
	}
	
	@Override
	public void track(final Context context) {
		JSONObject json = new JSONObject();
		
		try {
			// The video ID is read back from the params map, so it is the same value that was sent
			// to the server.
			json.put("Video ID", params.get("mediaId"));
			trackMixPanelAction(context, "Flagged Video", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
