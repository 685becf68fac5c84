/*
 * Handles the JSON reply to a tag search from TagSearchFragment. It shows the list, and on success
 * fills it with a SearchTagListAdapter of the returned tags. Row clicks go to
 * TagSearchItemClickListener, which reaches the fragment through this callback.
 */
package com.soldedex.Soldedex.fragment;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.adapter.SearchTagListAdapter;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.TagSearchRequest;

final class TagSearchCallback extends JsonObjectRequest {
	final TagSearchFragment fragment;
	final TagSearchRequest params;
	
	TagSearchCallback(TagSearchFragment fragment, TagSearchRequest params) {
		this.fragment = fragment;
		this.params = params;
	}
	
	@Override
	public void callback(String url, Object ajaxObject, AjaxStatus xhr) {
		// url: from where the result is coming
		// json: result of request return as JSONObject
		JSONObject json = (JSONObject)ajaxObject;
		fragment.setListShown(true);
		if (!params.isSuccessfulResult(json)) {
			// handle error
			if (!params.isConnected(fragment.getActivity()))
			{
				// Only a failed result with no connection changes the empty view; other failures
				// leave the list as it was.
				fragment.switchEmptyListViewMode(1);
			}		
		} else {
			fragment.setListAdapter(new SearchTagListAdapter(fragment.getActivity(), params.getTags(json)));
			fragment.getListView().setOnItemClickListener(new TagSearchItemClickListener(this));		
		}
	}
}
