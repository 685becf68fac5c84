package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.SoldedexGroupedActivityAdapter;
import com.soldedex.Soldedex.api.ActivityFeedParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows the grouped activity feed, fetched once the host activity exists and again on every
 * reload.
 */
public class ActivityListFragment extends SoldedexListFragment {

	private ImageFetcher imageFetcher; 
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Assumes the host activity is a SoldedexActivityBase; any other host throws
		// ClassCastException here.
		imageFetcher = ((SoldedexActivityBase) getActivity()).getImageFetcher();
		
	    getListView().setCacheColorHint(Color.DKGRAY);
	    getListView().setDivider(new ColorDrawable(Color.DKGRAY));
	    getListView().setDividerHeight(0);
	    
		displayActivityFeed();
	}
	
	private void displayActivityFeed() {
		final ActivityFeedParams params = new ActivityFeedParams();
		final AQuery aq = new AQuery(getActivity());
		SoldedexApi.post(aq, params, new SoldedexAjaxCallback() {

			@Override
			public void callback(String url, JSONObject result, AjaxStatus status) {
				// The response can arrive after the fragment is detached, so nothing touches the
				// activity or the list once it is gone.
				if (getActivity() != null) {
					setListShown(true);
					if(!params.isSuccessfulResult(result)) {
						// Only a failed result on a device without a connection gets the
						// disconnected empty view; other failures fall through to an empty list.
						if(!params.isConnected(getActivity())) {
							// show the disconnected empty view
							switchEmptyListViewMode(1);
							
						} else {
							// unknown error, or simply no records... both are treated the same
							// and get an empty list
							setListAdapter(new SoldedexGroupedActivityAdapter(getActivity(), new ArrayList<>(), imageFetcher));
						}
						
					} else {
						setListAdapter(new SoldedexGroupedActivityAdapter(getActivity(), params.getGroupedActivities(result), imageFetcher));
					}
				
				}
			}

		});
		
	}

	@Override
	protected void reloadContentList() {
		super.reloadContentList();
		// Each reload issues a fresh request and swaps in a whole new adapter rather than
		// appending.
		displayActivityFeed();
	}
	
}
