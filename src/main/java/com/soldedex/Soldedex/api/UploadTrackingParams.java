/*
 * Reports the life of one upload to Mixpanel and has no request of its own: getUrl and
 * paramsForNextPage return null, and track does nothing. Callers use trackStarted, trackFinished
 * and the trackFailed variants instead. Each of these builds its properties from the stored id,
 * the file size and the current network type.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTrackingParams extends ApiParams<String> implements TrackableEvent {
    private String id;
    private long size;

    public UploadTrackingParams(String id, long size) {
        super();

        this.id = id;
        this.size = size;
    }

    /**
     * Returns a fresh object on each call, so the failure methods can add error fields without
     * affecting the other events.
     */
    private JSONObject getTrackingJson(Context context) throws JSONException {
        JSONObject props = new JSONObject();
        props.put("ID", id);
        props.put("File Size", size);
        props.put("Network Type", this.getNetworkType(context));

        return props;
    }

    @Override
    public void track(Context context) {
        // do nothing
    }

    @Override
    public String getUrl() {
        // do nothing
        return null;
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jsonObject) {
        // do nothing
        return null;
    }

    public void trackStarted(Context context) {
        try {
            trackMixPanelAction(context, "Upload Started", getTrackingJson(context));
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackFinished(Context context) {
        try {
            trackMixPanelAction(context, "Upload Finished", getTrackingJson(context));
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackFailed(Context context) {
        try {
            JSONObject props = getTrackingJson(context);
            props.put("Error Source", "Upload Media");
            // Failures are sent as a generic Error event, with Error Source naming the upload.
            trackMixPanelAction(context, "Error", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackFailed(Context context, Exception e) {
        try {
            JSONObject props = getTrackingJson(context);
            props.put("Error Source", "Upload Media");
            // A null exception message leaves the key out, because JSONObject.put removes a key
            // when given null.
            props.put("Error Message", e.getMessage());
            trackMixPanelAction(context, "Error", props);
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }
}
