/*
 * Shows the users tagged in a piece of media as a list that loads page by page from the API into a
 * user-search adapter. onActivityCreated builds the list and adapter and starts the first load if
 * setApiParams was called earlier. Each response goes through PeopleTagApiCallback, which adds the
 * returned users and keeps the parameters for the next page. The adapter's infinite-scroll
 * listener then posts those stored parameters to fetch more. insertPeopleTags adds users at the
 * top of the list, and refreshContentList reloads the whole list.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;
import com.soldedex.Soldedex.adapter.SoldedexUserSearchArrayAdapter;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.PeopleTagsForMediaParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PeopleTagsFragment extends SoldedexListFragment {
    protected static final String LOGTAG = "PeopleTagFragment";
    private SoldedexUserSearchArrayAdapter adapter = null;
    private AQuery aq;
    /**
     * Parameters for the page after the last one loaded. This stays null until a successful
     * response supplies them, and it is null again when a response gives no next page, which stops
     * further fetches.
     */
    private ApiParams<?> nextPageParams = null;
    /**
     * Must be set before onActivityCreated for the list to load on its own; refreshContentList
     * reuses it for reloads.
     */
    private PeopleTagsForMediaParams apiParams;
    
    private ImageFetcher getImageFetcher(){
        return((SoldedexActivityBase) getActivity()).getImageFetcher();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        aq = new AQuery(getActivity());

        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDivider(new ColorDrawable(Color.DKGRAY));
        // A divider height of zero hides the lines between rows.
        getListView().setDividerHeight(0);
        
        adapter = new SoldedexUserSearchArrayAdapter(
                getActivity(), 
                new ArrayList<SoldedexUser>(), 
                getImageFetcher()
                );
        // The adapter calls this when it wants more rows; a null nextPageParams means nothing more
        // is requested.
        adapter.setInfiniteDataListener(new InfiniteDataListener() {
            @Override
            public void onFetchMoreData(InfiniteArrayAdapter<?> infscrl) {
                if(nextPageParams != null) {
                    appendPeopleTagsForApiParams(nextPageParams);
                }
            }
        });
        
        if (apiParams != null) {
            displayPeopleTagsForApiParams(apiParams);
        }
    }
    
    /**
     * Adds the results to the rows already shown, whereas displayPeopleTagsForApiParams clears
     * them first.
     */
    protected void appendPeopleTagsForApiParams(ApiParams<?> params) {
        SoldedexApi.post(aq, params, new PeopleTagApiCallback(params));
    }
    
    /**
     * Clears existing rows before posting, so the list holds only this query's results. It creates
     * the AQuery itself because a caller may use it before onActivityCreated has run.
     */
    public void displayPeopleTagsForApiParams(ApiParams<?> params) {
        if (aq == null) {
            aq = new AQuery(getActivity());
        }
        
        if (adapter != null) {
            adapter.clear();
        }
        
        SoldedexApi.post(aq, params, new PeopleTagApiCallback(params));
    }
    
    public void setApiParams(PeopleTagsForMediaParams peopleTagsForMediaParams){
        this.apiParams = peopleTagsForMediaParams;
    }

    private final class PeopleTagApiCallback extends SoldedexAjaxCallback {
        private final ApiParams<?> params;

        private PeopleTagApiCallback(ApiParams<?> params) {
            this.params = params;
        }
        
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            // The fragment may have been detached while the request was in flight; returning here
            // avoids touching views that no longer exist.
            if (getActivity() == null) {
                return;
            }

            setListShown(true);
            if(!params.isSuccessfulResult(json)) {
                // The adapter is still attached on failure, so the list shows its current rows and
                // stops showing as loading.
                setListAdapter(adapter);
                return;
            }
            
            nextPageParams = params.paramsForNextPage(json);

            adapter.addAll(params.getPeopleTagsArray(json));
            setListAdapter(adapter);
            
            getListView().setOnItemClickListener(
                    new UserPhotoClickListener(
                            getActivity(), 
                            ""
                            ));
            
        }
    }
    
    /**
     * Scans the adapter's rows in order and compares user names case-insensitively. It returns
     * false when either the adapter or the name is null.
     */
    private Boolean hasSoldedexTag(String userName){
        Boolean ret = false;
        if(adapter != null && userName != null){
            for(int i=0; i<adapter.getCount(); i++){
                if(adapter.getItem(i).getUserName().equalsIgnoreCase(userName)){
                    ret = true;
                    break;
                }
            }    
        }
        return ret;
    }
    
    public void insertPeopleTags(List<Map<String, SoldedexUser>> peopleTags){
        if(adapter == null || peopleTags == null){
            return;
        }
        // Each map is keyed by user name, and j counts the rows inserted so far, so new users go
        // to the top in input order. For example, maps {a} and {b} inserted into a list holding c
        // give a, b, c. When a key is already listed, the break skips the rest of that map's keys,
        // but the outer loop goes on to the next map.
        for(int i=0, j=0; i<peopleTags.size(); i++){
            for(String key : peopleTags.get(i).keySet()){
                if(!hasSoldedexTag(key)){
                    adapter.insert(peopleTags.get(i).get(key), j++);
                }else{
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    

    @Override
    public void refreshContentList() {
        if (adapter != null) {
            // Hides the list while the reload runs; the callback shows it again when the response
            // arrives.
            setListShown(false);
            adapter.clear();
            adapter.notifyDataSetChanged();
            if (apiParams != null) {
                displayPeopleTagsForApiParams(apiParams);
            }
        }
    }
}
