/*
 * Shows a list of Media fetched from the API and keeps it current. The feed params live in
 * feedParams. If setFeedApiParam sets them early, onActivityCreated loads them; displayFeed loads
 * them at once; and they survive recreation through the "api-params" saved-state entry. Every
 * request goes through the protected displayFeedForApiParams, which subclasses may override, with
 * a FeedResponseCallback that carries the append and skipCache flags. onFeedReceived then builds a
 * new adapter or appends to the current one. onResume and reloadContentList reload the same params
 * with skipCache set, and lastAutoRefresh limits how often the resume reload runs.
 */
package com.soldedex.Soldedex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.MediaListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

public class FeedListFragment extends SoldedexListFragment {
    static final String LOGTAG = FeedListFragment.class.toString();
    /**
     * Milliseconds, since it is compared with differences of System.currentTimeMillis: 300000 ms
     * is five minutes between resume reloads.
     */
    private static final long AUTO_REFRESH_INTERVAL = 300000;
    private AQuery query = null;
    protected boolean hasMoreResults = false;
    protected ApiRequest<?> nextPageParams = null;
    /**
     * True when feedParams was set before the activity existed or was restored from saved state,
     * so onActivityCreated should load it; displayFeed clears it.
     */
    private boolean getFeedOnVisible = false;
    private MediaFeedParams feedParams = null;
    private ImageFetcher imageFetcher = null;
    /**
     * Time of the last load started by onActivityCreated, onResume or reloadContentList; it stays
     * zero until one of them runs.
     */
    private long lastAutoRefresh = 0;
    private boolean showFlagVideoButton = false;
    
    /**
     * Passed to each new adapter's setCategoryView; the onboarding subclass sets it to true.
     */
    protected boolean onBoardExploreView = false;
    
    /**
     * Lazily creates the shared AQuery so calls made before onActivityCreated still have one;
     * needs getActivity() to be non-null at that point.
     */
    final void displayFeedForApiParams(final ApiRequest<?> feedApiParams, final boolean append, final boolean skipCache) {
        if (query == null) {
            query = new AQuery(getActivity());
        }
        displayFeedForApiParams(query, feedApiParams, append, skipCache);
    }
    
    /**
     * Display spinner and load items for this feedAPIParam.
     * 
     * @param feedApiParams Params of the feed to load
     */
    public void displayFeed(final MediaFeedParams feedApiParams) {
        setListShown(false);
        feedParams = feedApiParams;
        // Cleared so the pending load is not started a second time from onActivityCreated.
        getFeedOnVisible = false;
        displayFeedForApiParams(feedApiParams, false, false);
    }
    
    /**
     * Base loader that posts the request. The overload above passes the shared query, and a null
     * query gets a new AQuery here.
     */
    protected void displayFeedForApiParams(AQuery query, final ApiRequest<?> feedApiParams, final boolean append, boolean skipCache) {
    	if(query == null)
    		query = new AQuery(getActivity());
        SoldedexApi.post(query, feedApiParams, new FeedResponseCallback(this, feedApiParams, append, skipCache));
    }

    /**
     * Display feed for Media tagged with this tag
     * 
     * @param tag
     */
    public void displayFeedForTag(final String tag) {
        setListShown(false);
        setFeedApiParam(MediaFeedParams.taggedMediaForTagParams(tag));
        displayFeedForApiParams(MediaFeedParams.taggedMediaForTagParams(tag), false, false);
    }

    /**
     * Display feed for Media of this user
     * 
     * @param user
     */
    public void displayFeedForUser(final SoldedexUser user) {
        displayFeedForUserId(user.getUserId());
    }

    /**
     * Display feed for Media of the user with this id
     * 
     * @param userId
     */
    public void displayFeedForUserId(final String userId) {
        setListShown(false);
        // feedParams is left unchanged, so onResume and reloadContentList keep reloading whatever
        // it held before.
        displayFeedForApiParams(MediaFeedParams.mediaForUserParams(userId), false, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host activity is a SoldedexActivityBase; any other host throws
        // ClassCastException here.
        imageFetcher = ((SoldedexActivityBase) getActivity()).getImageFetcher();
        query = new AQuery(getActivity());
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDrawingCacheBackgroundColor(Color.DKGRAY);
        getListView().setBackgroundColor(Color.DKGRAY);
        getListView().setDrawingCacheEnabled(true);
        getListView().setDividerHeight(0);
        setListShown(false);
        // Restored params replace any set earlier and mark the feed to be loaded now.
        if (savedInstanceState != null) {
            final MediaFeedParams feedApiParams = savedInstanceState.getParcelable("api-params");
            if (feedApiParams != null) {
                feedParams = feedApiParams;
                getFeedOnVisible = true;
            }
        }
        if (getFeedOnVisible && feedParams != null) {
            displayFeed(feedParams);
            // Stamped after loading, so the onResume that follows sees a difference near zero and
            // does not load again.
            lastAutoRefresh = System.currentTimeMillis();
        }
    }

    @SuppressLint("NewApi")
    public void onFeedReceived(final ArrayList<Media> feedResponseItems, final boolean append) {
    	
        // A fresh load replaces the adapter; a response that arrives after the fragment has
        // detached is dropped, because the adapter needs the activity.
        if (!append) {
        	if(getActivity() == null)
        		return;
        	
            MediaListAdapter adapter = new MediaListAdapter(getActivity(), feedResponseItems, imageFetcher);
            adapter.setFlagVideoButtonVisibility(showFlagVideoButton);
            adapter.setCategoryView(onBoardExploreView);
            
            // Change notifications are turned off, which is why the append branch below calls
            // notifyDataSetChanged itself.
            adapter.setNotifyOnChange(false);
            // The adapter's infinite-data listener holds this fragment.
            adapter.setInfiniteDataListener(new FeedLoadMoreListener(this));
            setListAdapter(adapter);
        } else {
            ((MediaListAdapter) getListAdapter()).addAll(feedResponseItems);
            ((MediaListAdapter) getListAdapter()).notifyDataSetChanged();
        }
        setListShown(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMediaPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: resuming 6 minutes (360000 ms) after the last load exceeds 300000 and reloads
        // with skipCache set. Resuming after 2 minutes does not reload, yet the stamp below still
        // moves to now.
        if (null != feedParams && System.currentTimeMillis() - lastAutoRefresh > AUTO_REFRESH_INTERVAL) {
            displayFeedForApiParams(feedParams, false, true);
        }
        lastAutoRefresh = System.currentTimeMillis();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no params were set; both restore paths then leave feedParams null.
        outState.putParcelable("api-params", feedParams);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores params before onActivityCreated, which reads the same entry again and also
            // schedules the load.
            feedParams = savedInstanceState.getParcelable("api-params");
        }
    }

    /**
     * Replaces the item whose media id matches editedMedia's, ignoring case, at the same position.
     * Only the first match is replaced; with no match the list is unchanged but still notified.
     */
    public void refreshFeedListWithEditedMedia(final Media editedMedia) {
        final MediaListAdapter adapter = (MediaListAdapter) getListAdapter();
        if (adapter != null && editedMedia != null) {
            Media item = null;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                item = adapter.getItem(i);
                if (item.getMediaId().equalsIgnoreCase(editedMedia.getMediaId())) {
                    adapter.remove(item);
                    // Inserting at the removed index keeps the edited item where the old one was.
                    adapter.insert(editedMedia, i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void reloadContentList() {
        super.reloadContentList();
        // Playback is stopped before the reload, whose response replaces the adapter.
        stopMediaPlayback();
        if (null != feedParams) {
            displayFeedForApiParams(feedParams, false, true);
        }
        lastAutoRefresh = System.currentTimeMillis();
    }

    /**
     * Set the feed param to be passed to the API to get the list of media for this feed. The feed is not loaded here;
     * it is loaded once the activity has been created.
     * 
     * @param feedParams
     */
    public void setFeedApiParam(final MediaFeedParams feedParams) {
        this.feedParams = feedParams;
        getFeedOnVisible = true;
    }

    /**
     * Set whether the Flag Video button is shown on the list items.
     * 
     * @param flag
     */
    public void setFlagVideoButtonVisibility(boolean flag) {
        showFlagVideoButton = flag;
    }
    
    /**
     * Try to stop whatever media is playing.
     */
    public void stopMediaPlayback() {
        // With no adapter yet, this does nothing.
        final MediaListAdapter adapter = (MediaListAdapter) getListAdapter();
        if (adapter != null && adapter.isMediaPlaying()) {
            adapter.stopMediaPlayback();
        }
    }
    
}
