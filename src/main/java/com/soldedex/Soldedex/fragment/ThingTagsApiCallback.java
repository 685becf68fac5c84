package com.soldedex.Soldedex.fragment;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;

final class ThingTagsApiCallback extends JsonObjectRequest {
	
	final ThingTagsFragment fragment;
	private final ApiRequest<?> params;

	ThingTagsApiCallback(ThingTagsFragment fragment, ApiRequest<?> params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public void callback(String url, Object ajaxObject, AjaxStatus xhr) {
		// url: from where the result is coming
		// ajaxObject: result of request return as JSONObject
		JSONObject json = (JSONObject) ajaxObject;
		// Skip if the fragment is no longer attached to an activity.
		if (fragment.getActivity() != null) {
			fragment.setListShown(true);
			// On failure nextPageParams is left as it was, so scrolling further retries the same
			// page.
			if (!params.isSuccessfulResult(json)) {
				// On failure keep showing the current adapter
				fragment.setListAdapter(fragment.adapter);
			} else {
				// Results are appended, so paging depends on displayTagsForApiParams clearing the
				// adapter first.
				fragment.adapter.addAll(params.getUserTags(json));
				fragment.setListAdapter(fragment.adapter);
				// The next page is taken from this response; a null value ends paging.
				fragment.nextPageParams = params.paramsForNextPage(json);
				fragment.getListView().setOnItemClickListener(new ThingTagClickListener(this));
			}
		}
	}
}
