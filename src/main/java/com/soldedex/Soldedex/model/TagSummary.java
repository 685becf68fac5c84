package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public final class TagSummary extends JsonModel {

	public TagSummary(JSONObject obj) {
		super(obj);
	}
	
	public final String getTag() {  
		String result = properties.optString("tag");
		// Uses == on strings, so it compares references rather than contents; the fallbacks run
		// only when the same string instances come back.
		if (result == "" || result == "null")
			result = properties.optString("display_name");
		if (result == "" || result == "null")
			result = properties.optString("content");
		return result;
	}
	
	public final String getThumbnailUrl() { return properties.optString("thumbnail_url"); }
	public final String getTimestamp() { return properties.optString("timestamp"); }
	public final String getVideoCount() { return properties.optString("video_count"); }
}
