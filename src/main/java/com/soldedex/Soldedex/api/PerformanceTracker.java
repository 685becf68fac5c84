/*
 * Times an event from construction until track is called, then logs and reports it with any
 * collected properties plus the elapsed "milliseconds". It is not a network request, so getUrl
 * returns null.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceTracker extends ApiParams<String> implements TrackableEvent {

	private String event = "";
	private long startTime;
	/**
	 * A later trackProperty call with the same key replaces the earlier value.
	 */
	private Map<String, String> trackingProperties = new HashMap<String, String>();

	public PerformanceTracker(final String event) {
		this.event = event;
		startTime = System.currentTimeMillis();

	}

	public void trackProperty(final String key, final String value) {
		trackingProperties.put(key, value);
	}

	@Override
	public void track(final Context context) {
		final long endTime = System.currentTimeMillis();
		final JSONObject properties = new JSONObject();
		try
		{
			for (final Map.Entry<String, String> entry : trackingProperties.entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
			// Example: built at 1000 ms and tracked at 1250 ms gives milliseconds 250.
			properties.put("milliseconds", endTime - startTime);
			Log.v("performance", event + "\n\t" + properties.toString(2));
			trackMixPanelAction(context, event, properties);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}
}
