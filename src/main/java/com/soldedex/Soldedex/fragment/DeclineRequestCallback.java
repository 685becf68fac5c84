/*
 * Handles the server reply to a decline call started by DeclineRequestClickListener. On success it
 * tracks the request, stores false for the sender in the adapter's followStates map and rebinds
 * the row, so approve hides and decline is disabled.
 */
package com.soldedex.Soldedex.fragment;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ApproveRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

final class DeclineRequestCallback extends JsonObjectRequest {
    final DeclineRequestClickListener parentListener;
    final ApproveRequest request;

    DeclineRequestCallback(DeclineRequestClickListener parentListener, ApproveRequest request) {
        this.parentListener = parentListener;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object json, AjaxStatus status) {
        JSONObject payload = (JSONObject) json;
        // The row is marked declined only when the call succeeds.
        if (!this.request.isSuccessfulResult(payload)) {
            return;
        }
        this.request.track(this.parentListener.adapter.activity);
        // The state is keyed by sender id, so any row from the same sender shows as declined on
        // its next bind.
        this.parentListener.adapter.followStates.put(this.parentListener.item.getFromId(), false);
        this.parentListener.adapter.bindFollowButtons(this.parentListener.item, this.parentListener.holder);
    }
}
