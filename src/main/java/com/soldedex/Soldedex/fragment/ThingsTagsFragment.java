/*
 * Shows the tags of a media item in a list. Params given by setApiParams are posted through
 * SoldedexApi when the activity is created, and each response is appended to a
 * SoldedexUserTagArrayAdapter. Further pages load when the adapter asks for more data, using the
 * next-page params taken from the last successful response. insertThingTags puts new tags from the
 * logged-in user at the top, skipping names already listed. Tapping a row opens MediaListActivity
 * for that tag.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;
import com.soldedex.Soldedex.adapter.SoldedexUserTagArrayAdapter;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.ThingTagsForMediaParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUserTag;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThingsTagsFragment extends SoldedexListFragment {
	protected static final String LOGTAG = "ThingsTagFragment";
	
	private AQuery aq;
    private ThingTagsForMediaParams apiParams;
    private SoldedexUserTagArrayAdapter adapter = null;
	/**
	 * Set from each successful response. While it is null, the infinite listener fetches nothing.
	 */
	private ApiParams<?> nextPageParams = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aq = new AQuery(getActivity());
		
		// set up the list view
		getListView().setCacheColorHint(Color.DKGRAY);
		getListView().setDivider(new ColorDrawable(Color.DKGRAY));
		getListView().setDividerHeight(0);
		
		// create the adapter
		adapter = new SoldedexUserTagArrayAdapter(getActivity(), new ArrayList<SoldedexUserTag>(), getImageFetcher());
		
		adapter.setInfiniteDataListener(new InfiniteDataListener() {
            @Override
            public void onFetchMoreData(InfiniteArrayAdapter<?> adapter) {
                if (nextPageParams != null) {
                   appendTagsForApiParams(nextPageParams);
                }
            }
        });
		
		// Loads only if setApiParams ran before the activity was created.
		if(apiParams != null) {
			displayTagsForApiParams(apiParams);
		}
	}
	
	private ImageFetcher getImageFetcher() {
	    return ((SoldedexActivityBase) getActivity()).getImageFetcher();
	}
	
	protected void appendTagsForApiParams(ApiParams<?> params) {
		SoldedexApi.post(aq, params, new ThingsTagApiCallback(params));
    }
	
	/**
	 * Clears the items first, so the response replaces the list rather than extending it. aq is
	 * created here when this is called before onActivityCreated.
	 */
	public void displayTagsForApiParams(ApiParams<?> params) {	
	    if (aq == null) {
	        aq = new AQuery(getActivity());
	    }
	    if(adapter != null)
	    	adapter.clear();
		SoldedexApi.post(aq, params, new ThingsTagApiCallback(params));
	}
	
	public void setApiParams(ThingTagsForMediaParams apiParams) {
		this.apiParams = apiParams;
	}
	
	/**
	 * Case-insensitive linear scan of the attached adapter. Returns false when no adapter is
	 * attached or strTag is null.
	 */
	private Boolean hasSoldedexTag(String strTag)
	{
		SoldedexUserTagArrayAdapter adapter = (SoldedexUserTagArrayAdapter)getListAdapter();
		if(adapter != null && strTag != null)
		{
			for(int i=0; i<adapter.getCount(); i++)
			{
				SoldedexUserTag t = adapter.getItem(i);
				if(t.getTag().equalsIgnoreCase(strTag))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Tags are inserted at positions 0, 1, 2 and so on in input order, above the existing rows.
	 * Each tag is checked against the adapter after the earlier inserts, so "Cat" followed by
	 * "cat" adds only "Cat". A tag the builder rejects with JSONException is skipped and takes no
	 * position.
	 */
	public void insertThingTags(List<String> tags)
	{
		SoldedexUserTagArrayAdapter adapter = (SoldedexUserTagArrayAdapter)getListAdapter();
		if(adapter != null && tags != null)
		{
			SoldedexUserTag.Builder builder;
			int added = 0;
			for(String strTag : tags)
			{
				if(!hasSoldedexTag(strTag))
				{
					builder = new SoldedexUserTag.Builder();
					try {
						builder.setTag(strTag)
								.setUser(SoldedexApi.getLoggedInUser());
						adapter.insert(builder.build(), added++);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
    /**
     * Clears list and refreshes all tags by querying server.
     */
	@Override
    public void refreshContentList() {
        // A refetch happens only once an adapter is attached, which the first callback does.
        // displayTagsForApiParams clears the list again before posting.
        SoldedexUserTagArrayAdapter adapter = (SoldedexUserTagArrayAdapter) getListAdapter();
        if (adapter != null) {
        	setListShown(false);
            adapter.clear();
            adapter.notifyDataSetChanged();
            if(apiParams != null) {
    			displayTagsForApiParams(apiParams);
    		}
        }
    }
	
	/**
	 * Handles one response for the params it was created with, so each page is parsed with its own
	 * params.
	 */
	private final class ThingsTagApiCallback extends SoldedexAjaxCallback {
        
		private final ApiParams<?> params;
        
        private ThingsTagApiCallback(ApiParams<?> params) {
            this.params = params;
        }
        
		@Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
			// A detached fragment drops the response.
			if (getActivity() != null) {
	            setListShown(true);
	
	            // A failed result still attaches the adapter, keeping the items already loaded,
	            // and leaves nextPageParams unchanged.
	            if (!this.params.isSuccessfulResult(json)) {
	                setListAdapter(adapter);	                
	            } else {
	            	adapter.addAll(params.getUserTags((JSONObject) result));
	                setListAdapter(adapter);
	                nextPageParams = params.paramsForNextPage(json);
	                getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                    @Override
	                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                        if (!IntentHelper.doLoginRequiredCheck(getActivity())) {                  	
			                	 AQuery viewAq = new AQuery(view);
			                	 Intent intent = new Intent(getActivity(), MediaListActivity.class);
		                     	 // The URI is built from the text shown in the row, not from the
		                     	 // adapter item.
		                     	 intent.setData(Uri.parse("soldedex://tag/" + viewAq.id(R.id.txt_tagname).getText()));
		                     	 startActivity(intent);
	
	                        }
	                    }
	                });
	            }
        	}	
		}
	}
}
