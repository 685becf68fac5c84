package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexPushSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches all push settings in one request.
 */
public class GetPushSettingsParams extends ApiParams<String> {

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v2/user/pushsettings");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

	/**
	 * Never returns null. A missing body or "data" array gives an empty list.
	 */
	public List<SoldedexPushSetting> getSettings(final JSONObject jsonResult) {
		ArrayList<SoldedexPushSetting> settings;
		if (jsonResult == null) {
			settings = new ArrayList<SoldedexPushSetting>();
		}
		else {
			JSONArray jsonSettingsArray = jsonResult.optJSONArray("data");
			if (jsonSettingsArray == null) {
				return new ArrayList<SoldedexPushSetting>();
			}
			settings = new ArrayList<SoldedexPushSetting>(jsonSettingsArray.length());
			for (int ii=0; ii<jsonSettingsArray.length(); ++ii) {
				// A non-object entry is passed as null to SoldedexPushSetting.
				settings.add(new SoldedexPushSetting(jsonSettingsArray.optJSONObject(ii)));
			}
		}
		return settings;
	}

}
