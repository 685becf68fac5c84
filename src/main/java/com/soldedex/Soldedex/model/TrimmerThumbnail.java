/*
 * Holds a trimmer id and a thumbnail id in a JSON object, either given or built by the second
 * constructor. The getters read them back, with optInt giving 0 and optString an empty string when
 * a key is absent.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build up information about a thumbnail for a trimmer track.
 */
public final class TrimmerThumbnail extends JsonModel {

	public TrimmerThumbnail(JSONObject obj) {
		super(obj);
	}
	
	public TrimmerThumbnail(int trimmerId, String thumbnailId) {
		super(new JSONObject());
		try {
			this.properties.putOpt("trimmerId", trimmerId);
			this.properties.putOpt("thumbnailId", thumbnailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final String getThumbnailId() { return properties.optString("thumbnailId"); }
	public final int getTrimmerId() { return properties.optInt("trimmerId"); }
}
