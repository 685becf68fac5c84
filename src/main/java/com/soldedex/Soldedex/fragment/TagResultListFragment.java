/*
 * Searches tags for the last path segment of the host activity's intent URI and lists the matches;
 * tapping a row opens MediaListActivity for that tag. onActivityCreated and reloadContentList both
 * run doTagSearch. Its callback shows the list, switches the empty-list mode when the device is
 * offline, or, on success, builds a new adapter and click listener.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.MediaListActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.adapter.SoldedexTagArrayAdapter;
import com.soldedex.Soldedex.api.TagSearchRequest;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexTag;
import com.soldedex.Soldedex.model.TagSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TagResultListFragment extends SoldedexListFragment{
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hide list item divider
        getListView().setCacheColorHint(0xFF444444);
        getListView().setDivider(new ColorDrawable(0xFF444444));

        getListView().setDividerHeight(0);
        // If the intent has no data URI, the resulting NullPointerException is caught and printed
        // and no search is sent.
        try{
    		doTagSearch(getActivity().getIntent().getData().getLastPathSegment());
        }
		catch(NullPointerException e){
			e.printStackTrace();
		}
    }    
    
    public void doTagSearch(String term){
		TagSearchRequest params = new TagSearchRequest(term);
		AQuery aq = new AQuery(getActivity());
    	// Final copy so the anonymous callback can read the request.
    	final TagSearchRequest _frm = params;
    	
		SoldedexApi.get(aq, params, new SoldedexAjaxCallback() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Shown before the result is checked, so the list appears whether or not the
				// search succeeded.
				setListShown(true);
   				
				if(!_frm.isSuccessfulResult(json)){
					// Mode 1 is set only when not connected; other failures leave the list as it
					// is.
					if(!_frm.isConnected(getActivity())){
						switchEmptyListViewMode(1);
					}   					

					return;
				}
				else{
					List<SoldedexTag> tags = new ArrayList<SoldedexTag>();
					for (TagSummary tag : _frm.getTags(json)) {
						// Each TagSummary is rebuilt as a SoldedexTag from its JSON for the
						// adapter.
						tags.add(new SoldedexTag(tag.getJson()));
					}
					SoldedexTagArrayAdapter adpt = new SoldedexTagArrayAdapter(getActivity(), tags);
					setListAdapter(adpt);
					// A fresh adapter and listener replace the old ones on every successful
					// search.
					getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
							AQuery lvaq = new AQuery(view);
			        		// Create new intent and attach a data scheme URI.
							// soldedex://tag/<tag_name>
							Intent i = new Intent(getActivity(), MediaListActivity.class);
							
							Uri intentData = Uri.parse("soldedex://tag/" + lvaq.id(R.id.txt_tag).getText());
							
							i.setData(intentData);
							i.putExtra("com.soldedex.intent.extra.search.navigation.tag", 1);
							startActivity(i);							
						}
					});
	            	return;
				}	            				
			} 
		});
    }

    @Override
    protected void reloadContentList(){
    	// Runs the base reload first, then repeats the search with the same intent segment.
    	super.reloadContentList();
		// As in onActivityCreated, a missing intent URI is caught and logged.
		try{
			doTagSearch(getActivity().getIntent().getData().getLastPathSegment());
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}

    }
    
}
