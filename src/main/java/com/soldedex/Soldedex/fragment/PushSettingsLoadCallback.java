/*
 * Handles the reply to the settings fetch. On success it wraps the parsed settings in a
 * PushSettingsAdapter and sets it on the fragment's list, and on failure no adapter is set.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.GetPushSettingsParams;

import org.json.JSONObject;

final class PushSettingsLoadCallback extends JsonObjectRequest {
	final PushSettingsFragment fragment;
	final GetPushSettingsParams request;

	PushSettingsLoadCallback(PushSettingsFragment pushSettingsFragment, GetPushSettingsParams pushSettingsRequest2) {
		this.fragment = pushSettingsFragment;
		this.request = pushSettingsRequest2;
	}

	@Override
	public final void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
        JSONObject jsonObj = (JSONObject)json;
        if (this.request.isSuccessfulResult(jsonObj)) {
        	this.fragment.setListAdapter(new PushSettingsAdapter(fragment, fragment.getActivity(), request.getSettings(jsonObj)));
        }
	}
}
