/*
 * Builds playback beacons for /v1/beacon carrying the event name, media id, logged-in user id,
 * duration and playlist total, all sent as strings. Each of the three factories fixes the event
 * name. "started" always sends a duration of 0, and "stopped" sends the playback position in the
 * duration field. No next page exists.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public final class BeaconRequest extends ApiRequest<String> {
	
	public static BeaconRequest finishedBeacon(String mediaId, int durationMs, int totalPlaylistDuration) {
		BeaconRequest request = new BeaconRequest("finished", mediaId, durationMs, totalPlaylistDuration);
		return request;
	}
	
	public static BeaconRequest startedBeacon(String mediaId, int totalPlaylistDuration) {
		BeaconRequest request = new BeaconRequest("started", mediaId, 0, totalPlaylistDuration);
		return request;
	}
	
	public static BeaconRequest stoppedBeacon(String mediaId, int position, int totalPlaylistDuration) {
		BeaconRequest request = new BeaconRequest("stopped", mediaId, position, totalPlaylistDuration);
		return request;
	}

	protected BeaconRequest(String event, String mediaId,
			int duration, int total) {
		put("event", event);
		put("mediaId", mediaId);
		// Requires a logged-in user; getLoggedInUser's result is dereferenced directly.
		put("userId", SoldedexApi.getLoggedInUser().getUserId());
		put("duration", String.valueOf(duration));
		put("total", String.valueOf(total));
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/beacon");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}
}
