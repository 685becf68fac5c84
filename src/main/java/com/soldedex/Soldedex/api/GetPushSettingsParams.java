/*
 * Fetches push notification settings and turns the reply's "data" array into NotificationSetting
 * objects, one per entry.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.NotificationSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPushSettingsParams extends ApiParams<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v2/user/pushsettings");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

	public List<NotificationSetting> getSettings(final JSONObject jsonResult) {
		ArrayList<NotificationSetting> settings;
		// A null reply gives an empty list rather than null.
		if (jsonResult == null) {
			settings = new ArrayList<NotificationSetting>();
		}
		else {
			JSONArray jsonSettingsArray = jsonResult.optJSONArray("data");
			if (jsonSettingsArray == null) {
				// A missing or non-array data field also yields an empty list.
				return new ArrayList<NotificationSetting>();
			}
			settings = new ArrayList<NotificationSetting>(jsonSettingsArray.length());
			for (int ii=0; ii<jsonSettingsArray.length(); ++ii) {
				// A non-object entry is passed as null to NotificationSetting.
				settings.add(new NotificationSetting(jsonSettingsArray.optJSONObject(ii)));
			}
		}
		return settings;
	}

}
