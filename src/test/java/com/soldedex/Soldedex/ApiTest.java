/*
 * Each test registers users on the StubServer through AppTestBase, sends a request through
 * SoldedexApi with a Reply callback, and waits on the main looper for the JSON before asserting on
 * it. The token test instead points its request at its own local HttpServer so it can see the
 * Authorization header that arrives.
 */
package com.soldedex.Soldedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.FollowUserParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.api.UserProfileParams;
import com.soldedex.Soldedex.api.UserSearchRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules every screen's server call rests on: success and failure of a reply, the user's token,
 * the query of a get and the base-URL setting.
 */
public class ApiTest extends AppTestBase {

	/**
	 * AQuery bound to the Robolectric application, shared by every request in a test.
	 */
	private final AQuery aq = new AQuery(RuntimeEnvironment.getApplication());

	/** The reply of one call, once it has arrived. */
	private static class Reply extends AjaxCallback<JSONObject> {
		JSONObject json;
		boolean done;

		@Override
		public void callback(String url, JSONObject object, AjaxStatus status) {
			json = object;
			done = true;
		}
	}

	/**
	 * The callback runs on the main looper, so waitUntil has to idle that looper before done can
	 * become true.
	 */
	private Reply await(Reply reply) throws Exception {
		waitUntil(() -> reply.done);
		return reply;
	}

	@Test
	public void postSucceedsOnResultZeroAndFailsOnErrorWithDesc() throws Exception {
		String id = register("ann", "secret1").getString("userId");
		UserProfileParams found = new UserProfileParams(id);
		Reply ok = new Reply();
		SoldedexApi.post(aq, found, ok);
		assertTrue(found.isSuccessfulResult(await(ok).json));

		// An id the server does not know gives a failed reply whose desc field carries the reason.
		UserProfileParams missing = new UserProfileParams("nobody");
		Reply bad = new Reply();
		SoldedexApi.post(aq, missing, bad);
		assertFalse(missing.isSuccessfulResult(await(bad).json));
		assertEquals("No such user", bad.json.getString("desc"));
	}

	@Test
	public void pendingFollowCountsAsSuccess() throws Exception {
		JSONObject ann = register("ann", "secret1");
		JSONObject bob = register("bob", "secret2");
		// Setting bob's privacy to 2 makes ann's follow come back with result 501, which
		// isSuccessfulResult still accepts.
		call("POST", "/user/updateprofile", bob.getString("token"), "privacy", "2");
		setLoggedInUser(ann);
		FollowUserParams follow = new FollowUserParams(bob.getString("userId"), true);
		Reply reply = new Reply();
		SoldedexApi.post(aq, follow, reply);
		assertEquals(501, await(reply).json.getInt("result"));
		assertTrue(follow.isSuccessfulResult(reply.json));
	}

	@Test
	public void tokenGoesOnlyWithLoggedInUser() throws Exception {
		final List<String> auth = new ArrayList<String>();
		// Port 0 lets the system pick a free port. The handler records each request's
		// Authorization header and answers with result 0.
		HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		local.createContext("/", ex -> {
			// String.valueOf turns a missing header into the text "null", which the first
			// assertion expects.
			auth.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
			byte[] body = "{\"result\":0}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		local.start();
		final String url = "http://127.0.0.1:" + local.getAddress().getPort() + "/ping";
		ApiRequest<String> ping = new ApiRequest<String>() {
			public String getUrl() {
				return url;
			}

			public ApiRequest<?> paramsForNextPage(JSONObject result) {
				return null;
			}
		};
		try {
			SoldedexApi.post(aq, ping, new Reply());
			// Each waitUntil blocks until the server has seen that request, so the two recorded
			// headers keep their order.
			waitUntil(() -> auth.size() == 1);
			setLoggedInUser(register("ann", "secret1"));
			SoldedexApi.post(aq, ping, new Reply());
			waitUntil(() -> auth.size() == 2);
		} finally {
			local.stop(0);
		}
		assertEquals("null", auth.get(0));
		assertEquals("Token " + SoldedexApi.getLoggedInUser().getToken(), auth.get(1));
	}

	@Test
	public void getAppendsItsParameters() throws Exception {
		register("ann", "secret1");
		register("bob", "secret2");
		Reply reply = new Reply();
		SoldedexApi.get(aq, new UserSearchRequest("bo"), reply);
		// The request URL can be read right after get returns, before the reply arrives. The query
		// "bo" matches bob but not ann, which gives one row.
		assertTrue(reply.getUrl().endsWith("/user/list/typeahead?q=bo"));
		assertEquals(1, await(reply).json.getJSONArray("data").length());
		assertEquals("bob", reply.json.getJSONArray("data").getJSONObject(0).getString("userName"));
	}

	@Test
	public void urlForPathReadsTheBaseUrlSetting() {
		String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
		assertEquals(base + "/user/profile", SoldedexApi.urlForPath("/user/profile"));
		// The base-URL setting must name the port StubServer runs on; otherwise the app's requests
		// would miss it.
		assertEquals("http://127.0.0.1:" + server.getPort(), base);
	}
}
