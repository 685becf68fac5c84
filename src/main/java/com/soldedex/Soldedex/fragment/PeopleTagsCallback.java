/*
 * Handles a people-tags reply for PeopleTagFragment. On success it saves the next-page request,
 * adds the users to the adapter and attaches the adapter with a user-photo click listener. On
 * failure it attaches the adapter unchanged.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;

import org.json.JSONObject;

final class PeopleTagsCallback extends JsonObjectRequest {
	private final ApiRequest<?> params;
	final PeopleTagFragment fragment;

	PeopleTagsCallback(PeopleTagFragment peopleTagFragment, ApiRequest apiRequest) {
		super();
		this.fragment = peopleTagFragment;
		this.params = apiRequest;
	}

	@Override
	public final void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
        JSONObject jsonObj = (JSONObject)json; 


        // A reply that arrives after the fragment has lost its activity is ignored.
        if (this.fragment.getActivity() != null) {

            // The list is shown in both outcomes, which ends the loading state that
            // refreshContentList set.
            this.fragment.setListShown(true);

			if (params.isSuccessfulResult(jsonObj) ) {
				fragment.nextPageParams = params.paramsForNextPage(jsonObj);
                this.fragment.adapter.addAll(params.getPeopleTagsArray(jsonObj));
				this.fragment.setListAdapter(this.fragment.adapter);
				this.fragment.getListView().setOnItemClickListener(
						new UserPhotoClickListener(fragment.getActivity(), ""));
			} else {
				this.fragment.setListAdapter(this.fragment.adapter);
			}
        } 
	}
}
