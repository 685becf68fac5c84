/*
 * Static session store and request gateway for the app server. The logged-in user, first-run flag,
 * location, connection type, liked media ids and pending follow ids live in memory for the life of
 * the process. The Facebook and Twitter identities are held in memory as JSON, while the Tumblr
 * and YouTube identities are written to the "private" preferences. Every request overload goes
 * through send, which fills an AjaxCallback with url, method, params and headers, adds the user's
 * token, and hands the callback to AQuery expecting a JSONObject. Urls come from the api_base_url
 * resource through SoldedexApp, so the app must be created first.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.facebook.android.Facebook;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session (logged-in user, linked identities, liked and pending-follow ids, location,
 * connection) and the sending of both request families to the app server.
 */
public class SoldedexApi {

	/**
	 * The guest; compared by reference.
	 */
	public static final SoldedexUser ANONYMOUS_USER = new SoldedexUser(new JSONObject());

	/**
	 * Callers append the media id as a path segment.
	 */
	public static final String pathMediaForId = "/v1/media";

	/**
	 * Shared Facebook SDK client for the app id; SettingsActivity clears its access token at
	 * sign-out.
	 */
	public static final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	/**
	 * Starts as the guest; send checks this reference to decide whether to add the Authorization
	 * header.
	 */
	private static SoldedexUser loggedInUser = ANONYMOUS_USER;
	private static boolean firstRun = false;
	private static Location location = null;
	/**
	 * Holds a ConnectivityManager type. TYPE_MOBILE is 0, so until setConnectionType runs the
	 * rendition key is "medium".
	 */
	private static int connectionType = 0;
	/**
	 * Session-only sets of ids: nothing here persists them, so they start empty in each process.
	 */
	private static final HashSet<String> likedIds = new HashSet<String>();
	private static final HashSet<String> pendingFollowRequests = new HashSet<String>();
	/**
	 * Kept as raw JSON; the getters wrap it in a new SoldedexIdentity on every call.
	 */
	private static JSONObject facebookIdentity = new JSONObject();
	private static JSONObject twitterIdentity = new JSONObject();

	public static SoldedexUser getLoggedInUser() {
		return loggedInUser;
	}

	public static void setLoggedInUser(SoldedexUser user) {
		loggedInUser = user;
	}

	public static boolean isFirstRun() {
		return firstRun;
	}

	public static void setFirstRun(boolean isFirstRun) {
		firstRun = isFirstRun;
	}

	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location newLocation) {
		location = newLocation;
	}

	public static void setConnectionType(int type) {
		connectionType = type;
	}

	/**
	 * The mediaUrlList key to play: "none" (full quality) on Wi-Fi, WiMAX and Ethernet, "medium"
	 * otherwise, as in Media.getMediaUrlHQForConnection.
	 */
	public static String getCurrentRenditionKey() {
		switch (connectionType) {
		// For example, TYPE_WIFI gives "none" and TYPE_MOBILE gives "medium".
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_WIMAX:
		case ConnectivityManager.TYPE_ETHERNET:
			return "none";
		default:
			return "medium";
		}
	}

	public static String getAppropriateMediaUrl(Media media) {
		// Looks up the rendition chosen above, for example the "medium" url on a mobile
		// connection.
		return media.getMediaUrlForKey(getCurrentRenditionKey());
	}

	public static boolean hasLikedId(String mediaId) {
		return likedIds.contains(mediaId);
	}

	public static void addLikedId(String mediaId) {
		likedIds.add(mediaId);
	}

	public static void removeLikedId(String mediaId) {
		likedIds.remove(mediaId);
	}

	public static boolean didRequestToFollow(String userId) {
		return pendingFollowRequests.contains(userId);
	}

	public static void addPendingFollowRequest(String userId) {
		pendingFollowRequests.add(userId);
	}

	/**
	 * The linked identities are never null; an unlinked one wraps an empty object and is not valid.
	 */
	public static SoldedexIdentity getFacebookIdentity() {
		return new SoldedexIdentity(facebookIdentity);
	}

	public static void setFacebookIdentity(SoldedexIdentity identity) {
		facebookIdentity = identity.getJson();
	}

	public static SoldedexIdentity getTwitterIdentity() {
		return new SoldedexIdentity(twitterIdentity);
	}

	public static void setTwitterIdentity(SoldedexIdentity identity) {
		twitterIdentity = identity.getJson();
	}

	/**
	 * Tumblr and YouTube are kept in the "private" preferences, which clearSavedCredentials
	 * empties at sign-out.
	 */
	public static SoldedexIdentity getTumblrIdentity() {
		return savedIdentity("soldedex-tumblr-identity");
	}

	public static void setTumblrIdentity(SoldedexIdentity identity) {
		saveIdentity("soldedex-tumblr-identity", identity);
	}

	public static SoldedexIdentity getYouTubeIdentity() {
		return savedIdentity("soldedex-youtube-identity");
	}

	public static void setYouTubeIdentity(SoldedexIdentity identity) {
		saveIdentity("soldedex-youtube-identity", identity);
	}

	private static void saveIdentity(String key, SoldedexIdentity identity) {
		// commit writes synchronously, so a later savedIdentity with the same key reads this JSON
		// back.
		SoldedexApp.getInstance().getSharedPreferences("private", Context.MODE_PRIVATE).edit().putString(key, identity.getJson().toString()).commit();
	}

	private static SoldedexIdentity savedIdentity(String key) {
		String json = SoldedexApp.getInstance().getSharedPreferences("private", Context.MODE_PRIVATE).getString(key, null);
		// A missing key and JSON that fails to parse both end in an empty identity, never in null.
		if (json != null) {
			try {
				return new SoldedexIdentity(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new SoldedexIdentity(new JSONObject());
	}

	public static String urlForPath(String path) {
		// Plain concatenation with the api_base_url resource, so the base and the path must meet
		// with exactly one slash.
		return SoldedexApp.getInstance().getString(R.string.api_base_url) + path;
	}

	/**
	 * For requests that carry a password or token; the same server setting as urlForPath.
	 */
	public static String secureUrlForPath(String path) {
		return urlForPath(path);
	}

	public static String smallSquareImageUrlForVideo(String mediaId) {
		// For example, id "42" gives the base url followed by "/v1/media/42/thumbnail".
		return urlForPath(pathMediaForId + "/" + mediaId + "/thumbnail");
	}

	public static void post(AQuery aq, ApiRequest<?> request, AjaxCallback cb) {
		// Both post overloads send the params as the body; ApiRequest and ApiParams need only
		// getUrl, getMap and getHeaders here.
		send(aq, request.getUrl(), AQuery.METHOD_POST, request.getMap(), request.getHeaders(), cb);
	}

	public static void post(AQuery aq, ApiParams<?> params, AjaxCallback cb) {
		send(aq, params.getUrl(), AQuery.METHOD_POST, params.getMap(), params.getHeaders(), cb);
	}

	/**
	 * Fire and forget: the reply is ignored.
	 */
	public static void post(AQuery aq, ApiRequest<?> request) {
		post(aq, request, new AjaxCallback<JSONObject>());
	}

	public static void get(AQuery aq, ApiRequest<?> request, AjaxCallback cb) {
		// For GET the params move into the query string, and send gets no body params.
		send(aq, urlWithQuery(request.getUrl(), request.getMap()), AQuery.METHOD_GET, null, request.getHeaders(), cb);
	}

	public static void get(AQuery aq, ApiParams<?> params, AjaxCallback cb) {
		send(aq, urlWithQuery(params.getUrl(), params.getMap()), AQuery.METHOD_GET, null, params.getHeaders(), cb);
	}

	public static void put(AQuery aq, ApiRequest<?> request, AjaxCallback cb) {
		send(aq, request.getUrl(), AQuery.METHOD_PUT, request.getMap(), request.getHeaders(), cb);
	}

	public static void put(AQuery aq, ApiParams<?> params, AjaxCallback cb) {
		send(aq, params.getUrl(), AQuery.METHOD_PUT, params.getMap(), params.getHeaders(), cb);
	}

	public static void delete(AQuery aq, ApiRequest<?> request, AjaxCallback cb) {
		// DELETE sends only the url and the headers; the request's params are not used.
		send(aq, request.getUrl(), AQuery.METHOD_DELETE, null, request.getHeaders(), cb);
	}

	/**
	 * Appends each param the url does not already carry; null values are left out.
	 */
	private static String urlWithQuery(String url, Map<String, ?> params) {
		// params must not be null, because its entries are iterated.
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		for (Map.Entry<String, ?> param : params.entrySet()) {
			// Example: a url ending "?page=2" with params page=3, q=cat and x=null gives
			// "?page=2&q=cat".
			if (param.getValue() != null && uri.getQueryParameter(param.getKey()) == null) {
				builder.appendQueryParameter(param.getKey(), param.getValue().toString());
			}
		}
		return builder.build().toString();
	}

	/**
	 * The reply is parsed as a JSONObject. A logged-in user's token goes in the Authorization
	 * header.
	 */
	@SuppressWarnings("unchecked")
	private static void send(AQuery aq, String url, int method, Map<String, ?> params, Map<String, String> headers, AjaxCallback cb) {
		cb.url(url);
		cb.type(JSONObject.class);
		cb.method(method);
		// GET and DELETE pass null here, so no params are set on the callback.
		if (params != null) {
			cb.params(params);
		}
		// headers must not be null; the request's own headers go first, then the Authorization
		// header.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			cb.header(header.getKey(), header.getValue());
		}
		if (loggedInUser != ANONYMOUS_USER) {
			// For example, a user whose token is abc sends "Authorization: Token abc", while the
			// guest sends no such header.
			cb.header("Authorization", "Token " + loggedInUser.getToken());
		}
		aq.ajax(cb);
	}

	/**
	 * A curl command line for the log; password and token values are masked, as in
	 * ApiRequest.dump.
	 */
	public static String curlCommandForParams(ApiRequest<?> request, String method) {
		StringBuilder builder = new StringBuilder("curl -X ").append(method);
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			builder.append(" -H '").append(header.getKey()).append(": ").append(header.getValue()).append("'");
		}
		for (Map.Entry<String, ?> param : request.getMap().entrySet()) {
			// Only the keys "password" and "token" are masked; all other values, headers included,
			// are written as they are.
			boolean secret = param.getKey().equals("password") || param.getKey().equals("token");
			builder.append(" -d '").append(param.getKey()).append("=").append(secret ? "***" : param.getValue()).append("'");
		}
		// Example: POST with header A: b and params password and q=cat gives "curl -X POST -H 'A:
		// b' -d 'password=***' -d 'q=cat' URL". The Authorization header that send adds does not
		// appear here.
		return builder.append(" ").append(request.getUrl()).toString();
	}
}
