/*
 * Reads or writes the user's Facebook broadcast setting. The no-argument form sends no params,
 * while the settings form sends the flag as a decimal string.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.FacebookSettings;

import org.json.JSONObject;

public class FacebookBroadcastSettingParams extends ApiParams<String> {
	
	public FacebookBroadcastSettingParams() {}
	
	public FacebookBroadcastSettingParams(FacebookSettings settings) {
		put("setting", String.valueOf(settings.getFlag()));
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/user/settings/facebook");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}
	
	public FacebookSettings getSettings(final JSONObject jsonResult) {
		// optInt yields 0 when "data" is missing or not a number.
		return new FacebookSettings(jsonResult.optInt("data"));
	}

}
