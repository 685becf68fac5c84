/*
 * Handles a user-search reply for PeopleSearchFragment. On success it shows the users in a new
 * SearchPersonListAdapter and opens a user when a row is tapped. On failure it switches the empty
 * view to mode 1, but only when there is no network connection.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.SearchPersonListAdapter;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.UserSearchParams;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;

import org.json.JSONObject;

final class UserListCallback extends JsonObjectRequest {
	final PeopleSearchFragment fragment;
	final UserSearchParams request;

	UserListCallback(PeopleSearchFragment peopleSearchFragment, UserSearchParams userSearchParams) {
		this.fragment = peopleSearchFragment;
		this.request = userSearchParams;
	}

	@Override
	public final void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
        JSONObject jsonObj = (JSONObject)json; 

        if (!request.isSuccessfulResult(jsonObj)) {
        	// An unsuccessful reply while the device is connected leaves the list as it was.
        	if ( !request.isConnected(fragment.getActivity()) ) {
        		this.fragment.switchEmptyListViewMode(1);
        	}
        } else {
        	// A reply with no body, or one that arrives after the fragment has left its activity,
        	// changes nothing.
        	if (jsonObj != null && fragment.getActivity() != null) {
        	
	            this.fragment.setListAdapter(
	            	new SearchPersonListAdapter(fragment.getActivity(), request.getUsersArray(jsonObj), fragment.getImageFetcher())
	            );
	            // The list is shown only after the new adapter is in place.
	            this.fragment.setListShown(true);
	            
	            this.fragment.getListView().setOnItemClickListener(
	            		new UserPhotoClickListener(fragment.getActivity(), ""));
            }
        } 
	}
}
