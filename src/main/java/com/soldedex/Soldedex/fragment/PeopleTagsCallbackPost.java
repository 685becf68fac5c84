/*
 * Callback for an AddTagsRequest post. The result is cast to JSONObject and checked through the
 * request, and the boolean returned is not used, so success and failure leave the screen as it is.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.AddTagsRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Reply to posting people tags. The dialog has closed by then and the tags were already put in the
 * screen's list, so the reply is only checked.
 */
final class PeopleTagsCallbackPost extends JsonObjectRequest {
	final AddTagFragment fragment;
	final AddTagsRequest request;

	PeopleTagsCallbackPost(AddTagFragment fragment, AddTagsRequest request) {
		this.fragment = fragment;
		this.request = request;
	}

	@Override
	public final void callback(String url, Object result, AjaxStatus status) {
		request.isSuccessfulResult((JSONObject) result);
	}
}
