/*
 * Handles the reply to the settings fetch. When the request judges the JSON successful, the
 * fragment rebuilds its settings and views from it. Otherwise the error is logged and the list
 * gets an empty adapter, so no rows show, while fbSettings keeps its previous value.
 */
package com.soldedex.Soldedex.fragment;

import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.FacebookBroadcastSettingParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.model.FacebookSettings.FacebookSetting;

import java.util.ArrayList;

import org.json.JSONObject;

final class DisplaySettingsCallback extends JsonObjectRequest {

	final FacebookSettingsFragment fragment;
	final FacebookBroadcastSettingParams  request;

	DisplaySettingsCallback(final FacebookSettingsFragment fragmentParam,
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
