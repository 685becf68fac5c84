/*
 * Builds an Identity by putting each value under the key that Identity's getters read. build
 * returns the same instance, so setters called afterwards still change it.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentityBuilder {
    Identity identity = new Identity(new JSONObject());

    public final Identity build() {
        return identity;
    }
    
    public final IdentityBuilder setAccessToken(String token) throws JSONException {
        identity.properties.put("token", token);
        return this;
    }
    
    public final IdentityBuilder setAccessTokenSecret(String tokenSecret) throws JSONException {
        identity.properties.put("token_secret", tokenSecret);
        return this;
    }
    
    public final IdentityBuilder setProviderType(int providerType) throws JSONException {
        // put replaces any earlier value, so the last call for a key wins.
        identity.properties.put("provider_type", providerType);
        return this;
    }

    public final IdentityBuilder setProviderUserId(String userId) throws JSONException {
        // Identity has no getter for "provider_userid", so this value is reachable only through
        // getJson.
        identity.properties.put("provider_userid", userId);
        return this;
    }

    public final IdentityBuilder setProviderUsername(String username) throws JSONException {
        identity.properties.put("provider_username", username);
        return this;
    }
}
