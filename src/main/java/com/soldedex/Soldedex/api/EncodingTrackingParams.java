/*
 * Carries the settings of one encoding job (media, VFX and AFX ids, mix level, duration and
 * resolution) and reports its stages to Mixpanel. getUrl returns null and nothing is put into the
 * params map. Each tracking method builds a fresh JSON payload from the same constructor fields,
 * so the start, finish and service-start events all share one property set.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodingTrackingParams extends ApiParams<String> implements TrackableEvent {
	
	private String id, vfxId, afxId, resolution;
	private int duration;
	private float knobMix;
	
	public EncodingTrackingParams(final String mediaId, final String vfxId, final String afxId,
			final float knobMix, final int duration, final String resolution) {
		super();
		this.id = mediaId;
		this.vfxId = vfxId;
		this.afxId = afxId;
		this.knobMix = knobMix;
		this.duration = duration;
		this.resolution = resolution;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

	/**
	 * Sends the same event name and payload as trackStarted.
	 */
	@Override
	public void track(Context context) {
		try {
			trackMixPanelAction(context, "Encoding Started", getTrackingJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void trackStarted(final Context context) {
		try {
			trackMixPanelAction(context, "Encoding Started", getTrackingJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void trackFinished(final Context context) {
		try {
			trackMixPanelAction(context, "Encoding Finished", getTrackingJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void trackServiceStarted(final Context context) {
		try {
			trackMixPanelAction(context, "Encoding Service Started", getTrackingJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * knobMix goes in as a double, and org.json rejects NaN or infinite numbers with a
	 * JSONException. In that case the calling method prints the stack trace and sends no event.
	 */
	private JSONObject getTrackingJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ID", id);
		json.put("VFX ID", vfxId);
		json.put("AFX ID", afxId);
		json.put("VFX Mix", knobMix);
		json.put("Duration", duration);
		json.put("Resolution", resolution);
		return json;
	}

}
