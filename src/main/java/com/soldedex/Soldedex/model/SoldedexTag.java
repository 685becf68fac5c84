/*
 * Reads a tag whose text may sit under any of several keys.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public class SoldedexTag extends SoldedexJsonObject {
    
    public SoldedexTag(JSONObject obj) {
        super(obj);
    }
    
    /**
     * Tries "tag", then "display_name", then "content", moving on while the value is empty or the
     * text "null". When the first two are unusable, whatever "content" holds is returned.
     */
    public String getTag() {
        String tag = properties.optString("tag");
        if ("".equals(tag) || "null".equals(tag)) {
            tag = properties.optString("display_name");
        }
        if ("".equals(tag) || "null".equals(tag)) {
            tag = properties.optString("content");
        }
        
        return tag;
    }
    
    public String getVideoCount() {
        return properties.optString("video_count");
    }
    
    public String getTimestamp() {
        return properties.optString("timestamp");
    }

    public String getThumbnailUrl() {
        return properties.optString("thumbnail_url");
    }
}
