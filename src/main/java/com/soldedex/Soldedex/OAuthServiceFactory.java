/*
 * Describes Google's OAuth 2.0 endpoints to the scribe library, building them all from one base
 * host given at construction, and hands scribe a YouTubeOAuth20Service for the token exchanges.
 */
package com.soldedex.Soldedex;

import android.net.Uri;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

/**
 * Google's OAuth 2.0 endpoints for YouTube linking: the code grant, with the token posted back as
 * JSON.
 */
final class OAuthServiceFactory extends DefaultApi20 {
	private final String oauthBase;

	/**
	 * @param oauthBase the Google accounts host, e.g. https://accounts.google.com
	 */
	OAuthServiceFactory(String oauthBase) {
		this.oauthBase = oauthBase;
	}

	@Override
	public String getAccessTokenEndpoint() {
		return oauthBase + "/o/oauth2/token";
	}

	@Override
	public Verb getAccessTokenVerb() {
		return Verb.POST;
	}

	@Override
	public AccessTokenExtractor getAccessTokenExtractor() {
		return new JsonTokenExtractor();
	}

	@Override
	public String getAuthorizationUrl(OAuthConfig config) {
		return Uri.parse(oauthBase + "/o/oauth2/auth").buildUpon()
				.appendQueryParameter("client_id", config.getApiKey())
				.appendQueryParameter("redirect_uri", config.getCallback())
				.appendQueryParameter("response_type", "code")
				.appendQueryParameter("scope", config.getScope())
				.build().toString();
	}

	@Override
	public OAuthService createService(OAuthConfig config) {
		return new YouTubeOAuth20Service(this, this, config);
	}
}
