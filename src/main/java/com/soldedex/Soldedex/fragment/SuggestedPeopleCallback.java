/*
 * Handles the people-search reply for the add-tag dialog. It ends the loading state, then fills
 * the people list and text box from the parsed tags and marks people tags as loaded. In tag mode 1
 * it then starts the remaining suggestion fetches. It reads and writes AddTagFragment's fields
 * directly.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.UserSearchRequest;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * Loads people-tag suggestions into AddTagFragment once its search returns.
 */
final class SuggestedPeopleCallback extends JsonObjectRequest {
	final AddTagFragment fragment;
	final UserSearchRequest params;

	SuggestedPeopleCallback(AddTagFragment fragment, UserSearchRequest params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public final void callback(final String requestURI, final Object requestParams, final AjaxStatus apiResponse) {
        final JSONObject results = (JSONObject) requestParams;
        // Skipped if the fragment was detached before the response came back.
        if (null != fragment.getActivity()) {
	    	// The spinner is hidden even on failure, so the list is never stuck loading.
	    	fragment.loadingPeopleProgress.setVisibility(View.GONE);
	    	fragment.peopleList.setVisibility(View.VISIBLE);
	        if(!params.isSuccessfulResult(results)) {
	            // On a failed reply the list is shown with whatever adapter it already had, the
	            // loaded bit stays clear and the mode 1 fetches do not start.
	            return;
	        }
	        
	        fragment.getPeopleTags(params.getPeopleTags(results));
	        fragment.editTextPeople.setText(fragment.addedPeopleTags);
			// The adapter gets its own fresh parse of the reply and the activity's image fetcher.
			PersonListAdapter adapter = new PersonListAdapter(fragment.getActivity(), params.getPeopleTags(results), 
					((SoldedexActivityBase)fragment.getActivity()).getImageFetcher());
			fragment.peopleList.setAdapter(adapter);
	        // Lets typed text filter the list through the adapter's filter.
	        fragment.peopleList.setTextFilterEnabled(true);
	        // Bit 2 marks people tags as loaded; other loads use other bits of tagsDataLoaded.
	        fragment.tagsDataLoaded |= 2;
	        // In tag mode 1, loading people tags then triggers the suggested tags and place
	        // fetches.
	        if(1 == fragment.tagModeType) {
	        	fragment.fetchSuggestedTags();
	        	fragment.fetchSuggestedPlace();
	        }
        }
	}
}
