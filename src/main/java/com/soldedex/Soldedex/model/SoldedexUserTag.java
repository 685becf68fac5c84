/*
 * Pairs tag text stored under "content" with a user. The user is either attached in memory through
 * setSoldedexUser or built from the nested "user" JSON on each request.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexUserTag extends SoldedexJsonObject  {

    /**
     * Held in memory only; the Builder sets it without writing anything into properties.
     */
    private SoldedexUser soldedexUser = null;

    public SoldedexUserTag(JSONObject obj) {
        super(obj);
    }

    public String getTag() {
        return properties.optString("content");
    }

    public String getThumbnailUrl() {
        return getUser().getThumbnailUrl();
    }

    /**
     * Without a set user, a new SoldedexUser is built on every call and not cached.
     */
    public SoldedexUser getUser() {
        if (soldedexUser == null) {
            return new SoldedexUser(properties.optJSONObject("user"));
        } else {
            return soldedexUser;
        }
    }
    
    public String getUsername() {
        return getUser().getUserName();
    }

    /**
     * Read from the top-level "userId" key, not from the user that getUser returns.
     */
    public String getUserId() {
        return properties.optString("userId");
    }

    public void setSoldedexUser(SoldedexUser user) {
        soldedexUser = user;
    }

    /**
     * build() returns the same instance the setters changed, so setter calls made after build
     * still alter it.
     */
    public static class Builder {
        SoldedexUserTag userTag = new SoldedexUserTag(new JSONObject());

        public Builder() {
        }

        public Builder setTag(String tag) throws JSONException {
            userTag.properties.put("content", tag);
            return this;
        }
        
        public Builder setUser(SoldedexUser user) throws JSONException {
            userTag.setSoldedexUser(user);
            return this;
        }

        public SoldedexUserTag build() {
            return userTag;
        }
    }
}
