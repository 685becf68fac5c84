/*
 * Reads a linked account's provider type, tokens, username and expiry from its JSON. The
 * is*Identity checks compare the stored provider type with the four constants.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public final class Identity extends JsonModel {
    
    public static final int PROVIDER_TYPE_FACEBOOK = 0;
    public static final int PROVIDER_TYPE_TWITTER = 1;
    public static final int PROVIDER_TYPE_TUMBLR = 2;
    public static final int PROVIDER_TYPE_YOUTUBE = 3;

    public Identity(JSONObject object) {
        super(object);
    }

    public final String getAccessToken() {
        return properties.optString("token");
    }

    public final String getAccessTokenSecret() {
        return properties.optString("token_secret");
    }
    
    public final int getProviderType() {
        // optInt returns 0 when "provider_type" is missing, which equals PROVIDER_TYPE_FACEBOOK,
        // so an identity without the key reads as Facebook.
        return properties.optInt("provider_type");
    }

    public final String getProviderUsername() {
        // isNull is true for a missing key or a JSON null, and either case returns an empty
        // string.
        return properties.isNull("provider_username") ? "" : properties.optString("provider_username");
    }

    public final long getTokenExpiration() {
        return properties.optLong("token_expiration_unix");
    }
    
    public final boolean isFacebookIdentity() {
        return getProviderType() == PROVIDER_TYPE_FACEBOOK;
    }

    public final boolean isTumblrIdentity() {
        return getProviderType() == PROVIDER_TYPE_TUMBLR;
    }
    
    public final boolean isTwitterIdentity() {
        return getProviderType() == PROVIDER_TYPE_TWITTER;
    }

    public final boolean isValid() {
        // A missing token reads as an empty string, so an identity without "token" is not valid.
        return getAccessToken().length() > 0; 
    }
    
    public final boolean isYouTubeIdentity() {
        return getProviderType() == PROVIDER_TYPE_YOUTUBE;
    }
}
