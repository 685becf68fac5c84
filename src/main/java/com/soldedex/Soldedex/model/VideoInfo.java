/*
 * Wraps a video's id, URI and duration in JSON. The second constructor stores the URI as text, and
 * getVideoUri parses it back into a Uri on each call.
 */
package com.soldedex.Soldedex.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoInfo extends JsonModel {

    public VideoInfo(JSONObject object) {
        super(object);
    }

    public VideoInfo(String videoId, Uri filterUri, int duration) {
        super(new JSONObject());

        try {
            properties.putOpt("videoId", videoId);
            // filterUri must be non-null, since toString is called on it before putOpt.
            properties.putOpt("videoUri", filterUri.toString());
            properties.putOpt("videoDuration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final int getVideoDuration() {
        return properties.optInt("videoDuration");
    }

    public final String getVideoId() {
        return properties.optString("videoId");
    }

    public final Uri getVideoUri() {
        return Uri.parse(properties.optString("videoUri"));
    }
}
