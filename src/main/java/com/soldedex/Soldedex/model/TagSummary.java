/*
 * Wraps a tag summary whose name may sit under one of three keys. getTag tries tag, then
 * display_name, then content; the other getters return raw strings.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public final class TagSummary extends JsonModel {

	public TagSummary(JSONObject obj) {
		super(obj);
	}
	
	public final String getTag() {  
		String result = properties.optString("tag");
		// Compares string contents; the fallbacks run when the value is empty or "null".
		if ("".equals(result) || "null".equals(result))
			result = properties.optString("display_name");
		// This also runs when display_name is empty or "null". content is then returned as it is,
		// even if empty.
		if ("".equals(result) || "null".equals(result))
			result = properties.optString("content");
		return result;
	}
	
	public final String getThumbnailUrl() { return properties.optString("thumbnail_url"); }
	public final String getTimestamp() { return properties.optString("timestamp"); }
	public final String getVideoCount() { return properties.optString("video_count"); }
}
