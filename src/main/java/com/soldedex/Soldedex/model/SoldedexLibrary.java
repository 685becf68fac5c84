/*
 * Describes a video by id, URI and duration, kept in JSON; the URI is stored as text and parsed
 * back into a Uri on each read.
 */
package com.soldedex.Soldedex.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexLibrary extends SoldedexJsonObject {
	public SoldedexLibrary(JSONObject json) {
		super(json);
	}

	public SoldedexLibrary(String videoId, Uri videoUri, int videoDuration) {
		super(new JSONObject());
		try {
			properties.putOpt("videoId", videoId);
			// videoUri must not be null: toString runs before putOpt, and the catch covers only
			// JSONException.
			properties.putOpt("videoUri", videoUri.toString());
			properties.putOpt("videoDuration", videoDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getVideoId() {
		return properties.optString("videoId");
	}

	public Uri getVideoUri() throws JSONException {
		return Uri.parse(properties.optString("videoUri"));
	}

	public int getVideoDuration() {
		return properties.optInt("videoDuration");
	}
}
