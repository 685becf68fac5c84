/*
 * Wraps a comment's JSON, where one object holds the text, the timestamp and the author's user
 * fields, so getUser wraps the whole object.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public class Comment extends JsonModel {

    public Comment(JSONObject object) {
        super(object);
    }
    
    public String getComment() {
        return properties.optString("content");
    }

    public long getTimestamp() {
        return properties.optLong("timestamp");
    }
    
    public SoldedexUser getUser() {
        return new SoldedexUser(properties);
    }
}
