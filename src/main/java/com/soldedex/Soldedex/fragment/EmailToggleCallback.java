/*
 * Receives the server's reply to an email-notification change posted by EmailToggleListener. It
 * shows a short failure toast when the request judges the result unsuccessful, and shows nothing
 * on success.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.PushSettingsRequest;

import org.json.JSONObject;

final class EmailToggleCallback extends JsonObjectRequest {
	final EmailToggleListener listener;
	final PushSettingsRequest request;

	EmailToggleCallback(EmailToggleListener emailToggleListener, PushSettingsRequest pushSettingsRequest) {
		this.listener = emailToggleListener;
		this.request = pushSettingsRequest;
	}

	@Override
	public final void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
        JSONObject jsonObj = (JSONObject)json;
        if (!request.isSuccessfulResult(jsonObj)) {
        	// The toast's context is reached through the listener's adapter and then its
        	// fragment's activity.
        	Toast.makeText(listener.adapter.fragment.getActivity(), R.string.toast_update_setting_failed, Toast.LENGTH_SHORT).show();
        }
	}
}
