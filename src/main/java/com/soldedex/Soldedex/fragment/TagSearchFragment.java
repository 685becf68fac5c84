package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.api.TagSearchRequest;
import com.soldedex.Soldedex.api.SoldedexApi;

public final class TagSearchFragment extends SoldedexListFragment {

	/**
	 * Each call sends a new GET whose callback replaces the list adapter, so a repeated search
	 * shows only the latest result.
	 */
	public void doTagSearch(String query) {
		TagSearchRequest params = new TagSearchRequest(query);
		SoldedexApi.get(new AQuery(getActivity()),params,new TagSearchCallback(this,params));
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Dark gray cache color hint and divider color; the divider itself is hidden.
		int defaultCacheColor = Color.DKGRAY;
		getListView().setCacheColorHint(defaultCacheColor);
		getListView().setDivider(new ColorDrawable(defaultCacheColor));
		getListView().setDividerHeight(0);		
		
		// A launching intent with no data URI throws NullPointerException here; it is logged and
		// the list stays without results.
		try {
			doTagSearch(getActivity().getIntent().getData().getLastPathSegment());
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void reloadContentList() {
		super.reloadContentList();
		// As in onActivityCreated, a missing data URI is logged and the list stays without results.
		try {
			doTagSearch(getActivity().getIntent().getData().getLastPathSegment());
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
