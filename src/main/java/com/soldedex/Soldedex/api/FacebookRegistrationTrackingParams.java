/*
 * Records steps of Facebook sign-on as Mixpanel events. Each static factory names one step through
 * the private constructor and fills the params map with that step's details as strings. track then
 * sends the whole map as the event's properties. getUrl returns null and there is no paging.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.facebook.android.FacebookError;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRegistrationTrackingParams extends ApiParams<String> implements TrackableEvent {

	/**
	 * Event name sent by track; each factory fixes its own.
	 */
	private String action;
	
	private FacebookRegistrationTrackingParams(final String action)
	{
		super();
		this.action = action;
	}
	
	@Override
	public void track(Context context) {
		// just convert everything to strings
		trackMixPanelAction(context, action, getJSONObjectForMap());
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}
	
	public static FacebookRegistrationTrackingParams authorizeCallbackParams(int requestCode, int resultCode , Intent data) {
		// Request and result codes are stored as decimal strings, and a null Intent is recorded as
		// the literal text "null".
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Authorize Callback");
		params.put("Request Code", String.valueOf(requestCode));
		params.put("Result Code", String.valueOf(resultCode));
		if (data != null) {
			// cloneFilter keeps the intent's action, data, type, component and categories but
			// drops extras, so the logged URI leaves out any bundle contents.
			params.put("Data", data.cloneFilter().toUri(Intent.URI_INTENT_SCHEME).toString());
		}
		else {
			params.put("Data", "null");
		}
		return params;
	}

	public static FacebookRegistrationTrackingParams failureParams(int resultCode) {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO Failed");
		params.put("Result Code", String.valueOf(resultCode));
		return params;
	}
	
	public static FacebookRegistrationTrackingParams getInfoFailedParams(AjaxStatus status) {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO Get Info Failed");
		if (status != null) {
			// Without a status, only the event name is sent.
			params.put("HTTP Error", status.getError());
			params.put("Message", status.getMessage());
		}
		return params;
	}
	
	public static FacebookRegistrationTrackingParams cancelParams() {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO User Cancelled");
		return params;
	}
	
	/**
	 * A null throwable yields an event with no Error key.
	 */
	public static FacebookRegistrationTrackingParams dialogErrorParams(Throwable e) {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO Dialog Error");
		if (e != null) {
			params.put("Error", e.getMessage());
		}
		return params;
	}
	
	public static FacebookRegistrationTrackingParams facebookErrorParams(FacebookError error) {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO Facebook Error");
		if(error != null) {
			params.put("Error Type", error.getErrorType());
			params.put("Error Message", error.getMessage());
			// The numeric error code is stored as a decimal string like the other values.
			params.put("Error Code", String.valueOf(error.getErrorCode()));
		}
		return params;
	}
	
	public static FacebookRegistrationTrackingParams authorizeCompleteParams(Bundle values) {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO Authorize Complete");
		if (values != null) {
			// make sure to add all the values except for token and code
			Set<String> keys = values.keySet();
			for (String key : keys) {
				// Skips access_token and code in any letter case, so those two bundle values are
				// not put into the event. Every other key is logged through its toString.
				if (!key.equalsIgnoreCase("access_token") && !key.equalsIgnoreCase("code")) {
					params.put(key, values.get(key).toString());
				}
			}
		}
		return params;
	}
	
	/**
	 * Shares its event name with the AjaxStatus overload, so JSON parse failures and HTTP failures
	 * appear as one event, told apart by their keys.
	 */
	public static FacebookRegistrationTrackingParams getInfoFailedParams(JSONException E) {
		FacebookRegistrationTrackingParams params = new FacebookRegistrationTrackingParams("Facebook SSO Get Info Failed");
		params.put("JSON Exception", E.getMessage());
		return params;
	}

}
