/*
 * A tracking-only request for video encoding. It holds the encoding's id, effect ids, mix level,
 * duration and resolution, passed in at construction. Each track method builds the same property
 * set through getTrackingJson and sends it under a different event name. track and trackStarted
 * both send "Encoding Started". A JSONException is printed, and no event is sent for that call.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncodingTracker extends ApiRequest<String> implements TrackableRequest {

    private String id;
    private String vfxId;
    private String afxId;
    private float knobMix;
    private int duration;
    private String resolution;

    public EncodingTracker(String id, String vfxId, String afxId, float knobMix, int duration, String resolutionDescription) {
        this.id = id;
        this.vfxId = vfxId;
        this.afxId = afxId;
        this.knobMix = knobMix;
        this.duration = duration;
        this.resolution = resolutionDescription;
    }

    /**
     * knobMix goes through JSONObject.put(double), which throws on a NaN or infinite value, so
     * such a mix stops the event.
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

    @Override
    public void track(Context context) {
        try {
            trackMixPanelAction(context, "Encoding Started", getTrackingJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackStarted(Context context) {
        try {
            trackMixPanelAction(context, "Encoding Started", getTrackingJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackServiceStarted(Context context) {
        try {
            trackMixPanelAction(context, "Encoding Service Started", getTrackingJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackFinished(Context context) {
        try {
            trackMixPanelAction(context, "Encoding Finished", getTrackingJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public ApiRequest<?> paramsForNextPage(JSONObject response) {
        return null;
    }
}
