/*
 * Replaces Scribe's OAuth 2.0 access-token exchange so that the authorization code is sent with
 * the fields this flow uses. The service keeps its own references to api and config, which
 * getAccessToken reads directly. Each call makes one HTTP request, waits for it to finish, and
 * turns the response body into a Token with the API's extractor.
 */
package com.soldedex.Soldedex;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuth20ServiceImpl;

final class YouTubeOAuth20Service extends OAuth20ServiceImpl {
	final OAuthServiceFactory owner;

	private DefaultApi20 api;

	private OAuthConfig config;

	public YouTubeOAuth20Service(final OAuthServiceFactory owner, final DefaultApi20 api,
			final OAuthConfig config) {
		super(api, config);
		this.owner = owner;
		this.api = api;
		this.config = config;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.scribe.oauth.OAuth20ServiceImpl#getAccessToken(org.scribe.model.Token, org.scribe.model.Verifier)
	 */
	@Override
	public final Token getAccessToken(Token token, Verifier verifier) {

		OAuthRequest request = new OAuthRequest(this.api.getAccessTokenVerb(),
				this.api.getAccessTokenEndpoint());

		// POST puts client id, secret, code, redirect URI and grant_type=authorization_code in the
		// form body. Any other verb puts client id, secret, code and redirect URI in the query
		// string, adds scope only when configured, and sends no grant_type.
		switch (api.getAccessTokenVerb()) {
		case POST:
			request.addBodyParameter("client_id", this.config.getApiKey());
			request.addBodyParameter("client_secret",
					this.config.getApiSecret());
			request.addBodyParameter("code", verifier.getValue());
			request.addBodyParameter("redirect_uri", this.config.getCallback());
			request.addBodyParameter("grant_type", "authorization_code");
			break;
		default:
			request.addQuerystringParameter("client_id", this.config.getApiKey());
			request.addQuerystringParameter("client_secret",
					this.config.getApiSecret());
			request.addQuerystringParameter("code", verifier.getValue());
			request.addQuerystringParameter("redirect_uri",
					this.config.getCallback());

			if ((this.config.hasScope()))
				request.addQuerystringParameter("scope", this.config.getScope());
		}

		// send() waits for the network round trip, so this method must run off Android's main
		// thread.
		Response response = request.send();

		// The HTTP status is not checked here; the extractor alone decides whether the body yields
		// a Token.
		return api.getAccessTokenExtractor().extract(response.getBody());
	}

}
