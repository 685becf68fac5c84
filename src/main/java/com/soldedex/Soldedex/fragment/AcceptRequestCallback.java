/*
 * Handles the server reply to an approve call started by AcceptRequestClickListener: on success it
 * stores true for the sender in the adapter's followStates map and rebinds the row, so the decline
 * button hides and approve is disabled.
 */
package com.soldedex.Soldedex.fragment;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ApproveRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

final class AcceptRequestCallback extends JsonObjectRequest {
    final AcceptRequestClickListener parentListener;
    final ApproveRequest request;

    AcceptRequestCallback(AcceptRequestClickListener parentListener, ApproveRequest request) {
        this.parentListener = parentListener;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object json, AjaxStatus status) {
        JSONObject payload = (JSONObject) json;
        // Only a successful result marks the row approved.
        boolean approved = this.request.isSuccessfulResult(payload);
        // Tracking runs before the success check, so it happens for failed calls as well.
        this.request.track(this.parentListener.adapter.activity);
        if (!approved) {
            return;
        }
        this.parentListener.adapter.followStates.put(this.parentListener.item.getFromId(), true);
        this.parentListener.adapter.bindFollowButtons(this.parentListener.item, this.parentListener.holder);
    }
}
