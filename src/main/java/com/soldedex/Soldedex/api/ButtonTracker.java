/*
 * A tracking-only request with no URL and no paging. The one factory records the source and a
 * fixed camera-button label, and track sends them as a "Clicked Button" event. A tracker created
 * by any other path keeps "Unknown" for both fields.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ButtonTracker extends ApiRequest<String> implements TrackableRequest {
        private String source = "Unknown";
        private String buttonLabel =  "Unknown";

        public static ButtonTracker cameraButtonTracker(String source) {
            ButtonTracker tracker = new ButtonTracker();
            tracker.source = source;
            tracker.buttonLabel = "Action Bar Camera";
            return tracker;
        }

        @Override
        public void track(Context context) {
            JSONObject trackingJson = new JSONObject();
            try {
                trackingJson.put("Source", source);
                trackingJson.put("Button Label", buttonLabel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackMixPanelAction( context, "Clicked Button", trackingJson );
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
