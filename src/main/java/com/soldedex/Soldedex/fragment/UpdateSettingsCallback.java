/*
 * Handles the reply to a settings post like the fetch callback. On success the fragment redraws
 * from the settings the server returned, which also resets every toggle to those values. On
 * failure the error is logged and the list is emptied, while fbSettings keeps the locally changed
 * flags.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.FacebookBroadcastSettingParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.model.FacebookSettings.FacebookSetting;

import java.util.ArrayList;

import org.json.JSONObject;

final class UpdateSettingsCallback extends JsonObjectRequest {

	final FacebookSettingsFragment fragment;
	final FacebookBroadcastSettingParams  request;

	UpdateSettingsCallback(final FacebookSettingsFragment fragmentParam,
			final FacebookBroadcastSettingParams requestParam) {
		fragment = fragmentParam;
		request = requestParam;
	}

	@Override
	public final void callback(final String url, final Object result, final AjaxStatus response) {
		JSONObject jsonResponse = (JSONObject)result;

		if (request.isSuccessfulResult(jsonResponse)) {
			fragment.refreshSettings(request, jsonResponse);
		}
		else {
			Log.e("Activity", "failed to get activity " + response.getMessage());
			fragment.getListView().setAdapter(new FacebookSettingAdapter(fragment, fragment.getActivity(), new ArrayList<FacebookSetting>()));
		}

	}

}
