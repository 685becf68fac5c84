/*
 * Describes an account linked with an outside provider: a provider type code, a username, an
 * access token and its secret, each read with a default from JSON. The Builder writes the same
 * keys onto a fresh object, and build returns that object. The provider checks compare the type
 * code with the four constants. Validity depends only on a non-empty token.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexIdentity extends SoldedexJsonObject {
	public static final int PROVIDER_TYPE_FACEBOOK = 0;
	public static final int PROVIDER_TYPE_TWITTER = 1;
	public static final int PROVIDER_TYPE_TUMBLR = 2;
	public static final int PROVIDER_TYPE_YOUTUBE = 3;

	public SoldedexIdentity(JSONObject json) {
		super(json);
	}

	public String getProviderUsername() {
		// Both a missing key and an explicit JSON null give an empty string.
		return this.properties.isNull("provider_username") ? "" : this.properties.optString("provider_username");
	}

	public String getAccessToken() {
		return this.properties.optString("token");
	}

	public String getAccessTokenSecret() {
		return this.properties.optString("token_secret");
	}

	public int getProviderType() {
		// A missing "provider_type" reads as 0, which equals PROVIDER_TYPE_FACEBOOK, so an
		// identity with no type counts as a Facebook one.
		return this.properties.optInt("provider_type");
	}

	public boolean isFacebookIdentity() {
		return (getProviderType() == PROVIDER_TYPE_FACEBOOK);
	}

	public boolean isTwitterIdentity() {
		return (getProviderType() == PROVIDER_TYPE_TWITTER);
	}

	public boolean isTumblrIdentity() {
		return (getProviderType() == PROVIDER_TYPE_TUMBLR);
	}

	public boolean isYouTubeIdentity() {
		return (getProviderType() == PROVIDER_TYPE_YOUTUBE);
	}

	public boolean isValid() {
		// A missing token reads as an empty string, which makes the identity invalid.
		return (getAccessToken().length() > 0);
	}

	public long getTokenExpiration() {
		// Reads 0 when absent; no Builder setter writes this key.
		return this.properties.optLong("token_expiration_unix");
	}

	public static class Builder {
		SoldedexIdentity identity;

		public Builder() {
			identity = new SoldedexIdentity(new JSONObject());
		}

		public Builder setProviderType(int type) throws JSONException {
			identity.properties.put("provider_type", type);
			return this;
		}

		public Builder setProviderUserId(String userid) throws JSONException {
			identity.properties.put("provider_userid", userid);
			return this;
		}

		public Builder setProviderUsername(String name) throws JSONException {
			identity.properties.put("provider_username", name);
			return this;
		}

		public Builder setAccessToken(String token) throws JSONException {
			identity.properties.put("token", token);
			return this;
		}

		public Builder setAccessTokenSecret(String secret) throws JSONException {
			identity.properties.put("token_secret", secret);
			return this;
		}

		public SoldedexIdentity build() {
			return identity;
		}
	}

}
