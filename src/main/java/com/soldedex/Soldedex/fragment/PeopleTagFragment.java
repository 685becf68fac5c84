/*
 * Shows the users returned by a media-tags query and loads further pages as the list asks for
 * more. The caller sets the MediaTagsParams with setApiParams, and onActivityCreated then builds
 * the adapter, attaches PeopleTagLoadMoreListener to it and posts the first request.
 * PeopleTagsCallback fills the adapter, attaches it to the list and stores nextPageParams, which
 * the load-more listener passes to appendPeopleTagsForApiParams. refreshContentList empties the
 * list and repeats the first request.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.SearchPersonListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.MediaTagsParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PeopleTagFragment extends SoldedexListFragment {
	SearchPersonListAdapter adapter =null;
	private com.androidquery.AQuery requestClient;
	private MediaTagsParams apiParams;
	/**
	 * PeopleTagsCallback sets this from each successful reply, and a null value stops
	 * PeopleTagLoadMoreListener from asking for more.
	 */
	ApiRequest<?> nextPageParams = null;
	
	protected final static String LOGTAG="PeopleTagFragment";

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        requestClient = new com.androidquery.AQuery(getActivity());
        
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDivider( new ColorDrawable( Color.DKGRAY ) );
        getListView().setDividerHeight( 0 );
        adapter = new SearchPersonListAdapter(getActivity(), new ArrayList<SoldedexUser>(), this.getImageFetcher());
        adapter.setInfiniteDataListener(new PeopleTagLoadMoreListener(this));
        // If no params were set beforehand, nothing is fetched until displayPeopleTagsForApiParams
        // is called directly.
        if ( apiParams != null ) {
        	displayPeopleTagsForApiParams(apiParams);
        }
    }
	
    private ImageFetcher getImageFetcher() {
		return ((SoldedexActivityBase)this.getActivity()).getImageFetcher();
	}

    /**
     * Compares user names case-insensitively across every adapter item, and returns false when the
     * adapter or tagname is null.
     */
    private Boolean hasSoldedexTag(String tagname) {
    	if (adapter  != null && tagname != null) {
    		for (int index=0; index < adapter.getCount(); index++) {
    			SoldedexUser soldedexTag = adapter.getItem(index);
    			if(  soldedexTag.getUserName().equalsIgnoreCase(tagname)) return true;
    		}
    	}
    	return false;
    }

	@Override
	public final void refreshContentList() {
    	if (adapter != null ) {
    		// This hides the list behind the progress indicator until PeopleTagsCallback shows it
    		// again.
    		setListShown(false);
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    		if ( apiParams != null ) {
    			displayPeopleTagsForApiParams(apiParams);
    		}
        }

    }

    public final void displayPeopleTagsForApiParams(ApiRequest<?> apiParams) {
		// The client is created here when onActivityCreated has not yet done so.
		if (requestClient == null ) {
    		requestClient = new com.androidquery.AQuery(getActivity());
    	}
		if ( adapter != null) {
			adapter.clear();
		}
		SoldedexApi.post(requestClient, apiParams, new PeopleTagsCallback(this, apiParams));
	}
    
	/**
	 * Unlike displayPeopleTagsForApiParams, this keeps the current items, so the next page is
	 * added after them, and it relies on requestClient already existing.
	 */
	protected final void appendPeopleTagsForApiParams(ApiRequest<?> apiParams) {
		SoldedexApi.post(requestClient, apiParams, new PeopleTagsCallback(this, apiParams));
	}

	/**
	 * Inserts users from the top of the list, in the order the maps arrive, and stops reading a
	 * map at its first key that is already an adapter user name. For example, with adapter [c] and
	 * maps {a}, {b}, {c}, a goes to position 0, b goes to 1 and c is skipped, which gives [a, b,
	 * c].
	 */
	public final void insertPeopleTags(List<Map<String, SoldedexUser>> tagstoinsert) {
		if (adapter != null && tagstoinsert != null) {
			int posInAdapter = 0;
			Iterator iter = tagstoinsert.iterator();
	    	while (iter.hasNext()) {
	    		Map<String, SoldedexUser> runTag = (Map<String, SoldedexUser>)iter.next();
	    		Iterator<String> keys = runTag.keySet().iterator();
	    		while (keys.hasNext()) {
	    			String tagKey = keys.next();
	    			if (this.hasSoldedexTag(tagKey)) {
	    				break;
	    			} else {
	    				adapter.insert(runTag.get(tagKey), posInAdapter++);	
	    			}
	    		}
	    	}
	    	// The adapter is notified once, after all the inserts.
	    	adapter.notifyDataSetChanged();
		}
    }

	public final void setApiParams(MediaTagsParams apiParams) {
		this.apiParams = apiParams;
	}
}
