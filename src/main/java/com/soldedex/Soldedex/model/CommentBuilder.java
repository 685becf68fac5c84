/*
 * Builds a Comment by writing keys into its JSON. build returns the same instance on every call,
 * so setters called afterwards still change it.
 */
package com.soldedex.Soldedex.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentBuilder {
    Comment comment = new Comment(new JSONObject());
    
    public final Comment build() {
        return comment;
    }
    
    public final CommentBuilder setComment(String text) throws JSONException {
        comment.properties.put("content", text);
        return this;
    }

    public final CommentBuilder setTimestamp(long timestamp) throws JSONException {
        comment.properties.put("timestamp", timestamp);
        return this;
    }
    
    public final CommentBuilder setUser(SoldedexUser user) throws JSONException {
        Iterator<String> iter = user.getJson().keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // Copies every user key except "identities" and "timestamp", matched ignoring case, so
            // the user's timestamp never replaces the comment's.
            if (!key.equalsIgnoreCase("identities") && !key.equalsIgnoreCase("timestamp")) { 
                comment.properties.put(key, user.getJson().get(key));
            }
        }
        return this;
    }
}
