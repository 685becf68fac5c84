/*
 * Runs a people search on the last path segment of the host activity's intent data URI and lists
 * the matching users. The search runs once when the activity is created and again on each reload.
 * Its callback either switches the empty view to mode 1 when the search failed offline, or
 * installs an adapter over the returned users. The host activity must be a SoldedexActivityBase,
 * which supplies the image fetcher.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.SoldedexUserSearchArrayAdapter;
import com.soldedex.Soldedex.api.PeopleSearchParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.util.ImageFetcher;

import org.json.JSONObject;

public class PeopleResultListFragment extends SoldedexListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setCacheColorHint(Color.DKGRAY);
		getListView().setDivider(new ColorDrawable(Color.DKGRAY));
		getListView().setDividerHeight(0);

		// The return value is ignored. The call casts the host activity to SoldedexActivityBase, so a
		// host of any other type fails here.
		getImageFetcher();

		// If the intent has no data URI, the NullPointerException is caught and the search is
		// skipped.
		try {
			Intent intent = getActivity().getIntent();
			Uri query = intent.getData();
			String searchTerm = query.getLastPathSegment();
			doPeopleSearch(searchTerm);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * The params object builds the request and also parses the response, so the callback uses the
	 * same instance.
	 */
	public void doPeopleSearch(String searchTerm) {
		final PeopleSearchParams params = new PeopleSearchParams(searchTerm);
		
		SoldedexApi.post(new AQuery(getActivity()),params, new SoldedexAjaxCallback() {
			
			@Override
			public void callback(String url, JSONObject response, AjaxStatus status) {
				
				// Possible errors:
				// 	-- no internet connection
				if ( !params.isSuccessfulResult(response) ) {
					// now determine why it didn't work:
					if ( !params.isConnected(getActivity()) ) {
						// This runs only for a failed result while offline; a failed result with a
						// connection leaves the view unchanged.
						switchEmptyListViewMode(1);
					}						
				}
				else if (response != null && getActivity() != null) {
					
					// The activity check above stops a response that arrives after the fragment is
					// detached from building an adapter without a context.
					setListAdapter(new SoldedexUserSearchArrayAdapter(getActivity(), params.getUsersArray(response), getImageFetcher()) );
	            	setListShown(true);
			    	getListView().setOnItemClickListener(new UserPhotoClickListener(getActivity(), ""));
				}
			}					
		});

	}
	
	private ImageFetcher getImageFetcher()
	{
		SoldedexActivityBase a = (SoldedexActivityBase)getActivity();
		return a.getImageFetcher();
	}
	
	@Override
	protected void reloadContentList() {
		super.reloadContentList();

		// A missing data URI ends the reload without running a search.
		Intent intent = getActivity().getIntent();
		Uri query = intent.getData();
		if (query == null) {
			return;
		}
		String searchTerm = query.getLastPathSegment();
		doPeopleSearch(searchTerm);
	}
}
