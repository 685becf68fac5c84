/*
 * Measures how long an action takes and reports it as an analytics event. The start time is taken
 * when the object is built; callers add string properties with trackProperty, and track copies
 * those properties, adds the elapsed milliseconds, logs the data and sends the event. getUrl
 * returns null, so no network request is made.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimedEventParams extends ApiRequest<String> implements TrackableRequest {

	private String event;
	private long startTime;
	private Map<String, String> trackingProperties = new HashMap<String, String>();

	public TimedEventParams(String event) {
		this.event = event;
		// The clock starts here, so the object should be built at the moment the timed action
		// begins.
		startTime = System.currentTimeMillis();
	}

	public void trackProperty(String key, String value) {
		trackingProperties.put(key, value);
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		long millis = System.currentTimeMillis();
		JSONObject trackingData = new JSONObject();
		try {
			for (Map.Entry<String, String> element : trackingProperties.entrySet()) {
				trackingData.put(element.getKey(), element.getValue());
			}
			// Written after the caller's properties, so it replaces any property named
			// "milliseconds". Built at 1000 and tracked at 1350, this is 350.
			trackingData.put("milliseconds", millis - startTime);
			// toString(2) pretty-prints the data with two-space indents for the verbose log.
			Log.v("performance", event + "\n" + "\t" + trackingData.toString(2));
			trackMixPanelAction(context, event, trackingData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
