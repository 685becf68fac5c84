/*
 * Handles the JSON reply for the most used tags on AddTagFragment. If the fragment is still
 * attached, the progress view is swapped for the tag list. On success the tags go both to the
 * fragment's thing tags and to a filterable MostUsedTagListAdapter.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.MostUsedTagsParams;

final class ThingTagsCallback extends JsonObjectRequest {

	final AddTagFragment fragment;
	final MostUsedTagsParams params;

	ThingTagsCallback(AddTagFragment fragment, MostUsedTagsParams params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public void callback(String url, Object ajaxObject, AjaxStatus xhr) {
		JSONObject json = (JSONObject) ajaxObject;
		if (fragment.getActivity() != null) {
			fragment.loadingProgress.setVisibility(View.GONE);
			fragment.tagList.setVisibility(View.VISIBLE);		//show taglist.
			// ajaxObject: result of request return as JSONObject
			if (params.isSuccessfulResult(json)) {
				fragment.getThingTags(params.getTags(json));
				fragment.editText
						.setText(fragment.addedThingTags);
				final MostUsedTagListAdapter fAdapter = new MostUsedTagListAdapter(
						fragment.getActivity(), params.getTags(json));
				fragment.tagList.setAdapter(fAdapter);
				fragment.tagList.setTextFilterEnabled(true);
				// Sets bit 1 in tagsDataLoaded without clearing other bits; in tag mode 1 this
				// reply also starts the suggested people and place fetches.
				fragment.tagsDataLoaded |= 1;
				if (1 == fragment.tagModeType) {
					fragment.fetchSuggestedPeople();
					fragment.fetchSuggestedPlace();
				}
			}
		}
	}
}
