/*
 * Builds a request to /v1/user/request that approves or rejects the target user's follow request,
 * with a fixed requestType. track sends a "Follow Request Answered" event with the target and a
 * Yes/No flag. Both fields are kept only for that event. There is never a next page.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApproveRequest extends ApiRequest<String> implements TrackableRequest {

    private boolean approved;

    private String targetUserId;

    public ApproveRequest( String targetUserId, boolean approve ) {
        // The fixed request type, sent as its decimal string.
        put("requestType", String.valueOf(256));
        put("approve", approve ? "true" : "false");
        this.approved = approve;
        put("targetUserId", targetUserId);
        this.targetUserId = targetUserId;

    }



    @Override
    public void track(Context context) {
        JSONObject trackingJson = new JSONObject();
        try {
            trackingJson.put("Target User", targetUserId);
            trackingJson.put("Approved", approved ? "Yes" : "No");
            trackMixPanelAction( context, "Follow Request Answered", trackingJson );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        String path = "/v1/user/request";
        return SoldedexApi.urlForPath( path );
    }

    @Override
    public ApiRequest<?> paramsForNextPage(JSONObject response) {
        return null;
    }
}
