/*
 * Reports the outcome of a flag request with a short toast, and records a tracking event only when
 * the server's reply is judged a success.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.FlagMediaParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Callback invoked when the user flags a media item
 */
final class FlagMediaCallback extends JsonObjectRequest {
  /**
   * Kept so the callback can reach the flagging action's context for toasts and tracking.
   */
  final FlagConfirmListener listener;
  final FlagMediaParams request;
  
  FlagMediaCallback(FlagConfirmListener listener, FlagMediaParams request) {
    this.listener = listener;
    this.request = request;
  }
  
  @Override
  public void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
    // check if flag succeeded
    JSONObject obj = (JSONObject)json;
    // Success is decided by the request object from the JSON reply, not by the AJAX status passed
    // in.
    boolean judgedSuccess = request.isSuccessfulResult(obj);
    if(judgedSuccess) {
      Toast.makeText(listener.action.context, R.string.toast_flag_media_success, Toast.LENGTH_SHORT).show();
      // Tracking runs only on success, after the success toast is shown.
      request.track(listener.action.context);
    } else {
      Toast.makeText(listener.action.context, R.string.toast_flag_media_failed, Toast.LENGTH_SHORT).show();
    }
    return;
  }
}
