/*
 * Builds single-page beacon requests that report video playback progress. The static factories fix
 * the event type: started always reports 0 milliseconds watched, while finished and stopped pass
 * the watched time through. Each beacon carries the logged-in user's id, so a user must be logged
 * in when one is created.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class BeaconVideoPlaybackParams extends ApiParams<String> {

	/**
	 * Protected so callers go through the named factories. Both durations are sent as decimal
	 * millisecond strings.
	 */
	protected BeaconVideoPlaybackParams(String eventType, String mediaUri, int millisWatched, int mediaDurationMilliseconds) {
		put("event", eventType);
		put("mediaId", mediaUri);
		put("userId", SoldedexApi.getLoggedInUser().getUserId());
		put("duration", String.valueOf(millisWatched));
		put("total", String.valueOf(mediaDurationMilliseconds));
	}

	public static BeaconVideoPlaybackParams finishedBeacon(String mediaUri, int millisWatched, int mediaDurationMilliseconds) {
		return new BeaconVideoPlaybackParams("finished", mediaUri, millisWatched, mediaDurationMilliseconds);
	}

	/**
	 * A start beacon always reports 0 watched milliseconds, for example duration "0" and total
	 * "12000" for a 12-second video.
	 */
	public static BeaconVideoPlaybackParams startedBeacon(String mediaUri, int mediaDurationMilliseconds) {
		return new BeaconVideoPlaybackParams("started", mediaUri, 0, mediaDurationMilliseconds);
	}

	public static BeaconVideoPlaybackParams stoppedBeacon(String mediaUri, int millisWatched, int mediaDurationMilliseconds) {
		return new BeaconVideoPlaybackParams("stopped", mediaUri, millisWatched, mediaDurationMilliseconds);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/beacon");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}
}
