/*
 * Response callback for a background API post: it casts the JSON response to a JSONObject and
 * passes it to the request's isSuccessfulResult, whose result is discarded.
 */
package com.soldedex.Soldedex.service;

import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class ApiIntentCallback extends JsonObjectRequest
{
	final ApiIntentService service;
	private final ApiRequest<?> apiRequest;

	public ApiIntentCallback(ApiIntentService service, ApiRequest apiRequest1)
	{
		super();
		this.service = service;
		apiRequest = apiRequest1;
	}

	public final void callback(String url, Object json, com.androidquery.callback.AjaxStatus response)
	{
		JSONObject rspJson = (JSONObject) json;
		apiRequest.isSuccessfulResult(rspJson);
	}
}
