/*
 * Receives the server's reply to a share request and hands the JSON body to the same
 * ShareMediaRequest's isSuccessfulResult check; VideoUploadTask.doShare creates it for the request
 * it posts.
 */
package com.soldedex.Soldedex.service;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ShareMediaRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class ShareResponseHandler extends JsonObjectRequest {
    final VideoUploadTask uploadTask;
    final ShareMediaRequest shareRequest;

    ShareResponseHandler(VideoUploadTask uploadTask, ShareMediaRequest shareRequest) {
        this.uploadTask = uploadTask;
        this.shareRequest = shareRequest;
    }

    @Override
    public final void callback(String url, Object object, AjaxStatus response) {
        // The reply object is cast straight to JSONObject, so the request type must deliver a JSON
        // object body.
        JSONObject json = (JSONObject) object;
        shareRequest.isSuccessfulResult(json);
    }
}
