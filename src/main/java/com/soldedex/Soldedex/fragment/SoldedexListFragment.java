/*
 * A ListFragment base that adds two optional parts to a list screen: an empty-state view with an
 * icon, two texts and a retry button, and a profile header with user details and four tab buttons.
 * The setters for the empty view, header type, profile user and tab listener are meant to be
 * called before onActivityCreated, which builds the empty view and, when a header type is set, the
 * header. refreshContentList clears an ArrayAdapter and then calls the reloadContentList hooks
 * that subclasses override. Tab and photo taps update the selected button and are reported through
 * OnProfileTabButtonClickedListener. The host activity must be a SoldedexActivityBase, because the
 * views and the image fetcher come from it.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.FollowUserOnClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;

import java.util.ArrayList;

public class SoldedexListFragment extends ListFragment {
    /**
     * Modes for switchEmptyListViewMode: normal shows the configured resources, and no-connection
     * shows fixed no-connection resources plus the retry button.
     */
    public static final int EMPTY_STATE_NORNAL = 0;
    public static final int EMPTY_STATE_NO_CONNECTION = 1;
    
    /**
     * Marker compared by identity to tell whether the empty view has already been attached to the
     * layout.
     */
    private static final Object EMPTY_VIEW_TAG = new Object();

    // profile header view types
    public static final int PROFILE_HEADER_VIEW_UNKNOWN = 0;
    /**
     * Types 1 to 4 match the four tab buttons. UNKNOWN means no profile header is set up, and
     * SMALL_IMAGE is the type reported when the user photo is tapped.
     */
    public static final int PROFILE_HEADER_VIEW_VIDEOS = 1;
    public static final int PROFILE_HEADER_VIEW_LIKED = 2;
    public static final int PROFILE_HEADER_VIEW_FOLLOWERS = 3;
    public static final int PROFILE_HEADER_VIEW_FOLLOWING = 4;
    public static final int PROFILE_HEADER_VIEW_BIG_IMAGE = 5;
    public static final int PROFILE_HEADER_VIEW_SMALL_IMAGE = 6;
    
    /**
     * Receives tab and photo taps. It may stay null, in which case taps only change the selection.
     */
    private OnProfileTabButtonClickedListener listener = null;
    
    public interface OnProfileTabButtonClickedListener{
        public void onProfileTabButtonClicked(View v, int type);
    }
    
    private View emptyView = null;
    private int currentMode = EMPTY_STATE_NORNAL;
    
    /**
     * Resource ids for the normal empty state. They default to the no-connection set and can be
     * replaced from a view's tag or from saved state.
     */
    private int resId = R.drawable.empty_state_no_connection;
    private int primaryTextId = R.string.empty_no_connection;
    private int secondaryTextId = R.string.empty_no_connection_secondary;
    
    private int profileViewType = PROFILE_HEADER_VIEW_UNKNOWN;
    
    /**
     * Created once by the activity and then reused, so setupProfileHeaderView does not build a
     * second header.
     */
    private View headerView = null;

    // the user we want to display the header view for
    private SoldedexUser profileUser = null;
    
    public void setOnProfileTabButtonClickedListener(OnProfileTabButtonClickedListener l){
        listener = l;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // create the empty view
        if(null != savedInstanceState) {
            // Saved ids are restored before setEmptyListView, because that call hands them to the
            // activity when it builds the empty view.
            resId = savedInstanceState.getInt("com.soldedex.intent.extra.empty.icon", resId);
            primaryTextId = savedInstanceState.getInt("com.soldedex.intent.extra.empty.text", primaryTextId);
            secondaryTextId = savedInstanceState.getInt("com.soldedex.intent.extra.empty.caption", secondaryTextId);
        }
        setEmptyListView();
        
        // The header is set up only here, so setProfileHeaderViewType must be called before the
        // activity is created. Subclasses set their adapter after super returns, so the header is
        // added before the adapter, which older ListView versions require.
        if(profileViewType != PROFILE_HEADER_VIEW_UNKNOWN) {
	 		setupProfileHeaderView();
	 	}
        
    }
    
    /**
     * If the logged-in user has been replaced by the anonymous user, restores the
     * saved user so the user does not have to log in again.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	if(SoldedexApi.getLoggedInUser() == SoldedexApi.ANONYMOUS_USER)
    	{
    		Log.e("api", "resuming with anonymous user");
    		// The cast assumes a SoldedexActivityBase host.
    		SoldedexUser user = ((SoldedexActivityBase)getActivity()).loadSavedUser();
    		if(user != null)
    		{
    			SoldedexApi.setLoggedInUser(user);
    			Log.e("api", "continuing with user from preferences");
    		}
    		else
    			Log.e("api", "continuing with anonymous user");
    	} 
    }
    
    /**
     * Takes an empty view built by the caller. If its tag is a list of resource ids, entries 0, 1
     * and 2 are read as the icon, the primary text and the secondary text, in that order.
     */
    public void setEmptyStateView(View v)    {
        emptyView = v;
        
        ArrayList<Integer> resList = (ArrayList<Integer>)v.getTag();
        
        if (resList != null) {
            resId = resList.get(0);
            primaryTextId = resList.get(1);
            secondaryTextId = resList.get(2);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// These keys match the ones read in onActivityCreated, so the empty-state resources
    	// survive recreation.
    	outState.putInt("com.soldedex.intent.extra.empty.icon", resId);
        outState.putInt("com.soldedex.intent.extra.empty.text", primaryTextId);
        outState.putInt("com.soldedex.intent.extra.empty.caption", secondaryTextId);    	
    }
    
    /**
     * Builds or reuses the empty view, then attaches it beside the ListView once and wires its
     * retry button.
     */
    protected void setEmptyListView() {
        // The default empty view is built only when setEmptyStateView supplied none.
        if (emptyView == null) {
            emptyView = ((SoldedexActivityBase) getActivity()).createEmptyViewForList(resId, primaryTextId, secondaryTextId);
        }
        
        // In profile mode with a user, the view is replaced by a profile empty view. That view
        // carries its own copy of the tab buttons, so they are highlighted and wired like the
        // header's.
        if(profileViewType != PROFILE_HEADER_VIEW_UNKNOWN && profileUser != null) {
            emptyView = ((SoldedexActivityBase) getActivity()).createEmptyProfileViewForList(profileUser, resId, primaryTextId, secondaryTextId);
            setupProfileTabView(profileViewType, emptyView);
        }
        
        // The marker tag stops a second attach of the same view, and it overwrites the
        // resource-list tag read by setEmptyStateView. The view is added to the ListView's parent,
        // so that parent must be a ViewGroup.
        if (emptyView != null && emptyView.getTag() != EMPTY_VIEW_TAG) {
            
            emptyView.setTag(EMPTY_VIEW_TAG);
            ((ViewGroup) getListView().getParent()).addView(emptyView);
            getListView().setEmptyView(emptyView);
            
            //set reload button
            emptyView.findViewById(R.id.btn_try_again).setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    refreshContentList();
                }
            });
        }
    }

    public void showEmptyStateNoConnection() {
        switchEmptyListViewMode(EMPTY_STATE_NO_CONNECTION);
    }
    
    /**
     * Does nothing, and keeps the old mode, when no empty view exists yet. Example: after
     * showEmptyStateNoConnection, currentMode is 1 and retry is visible; resetContentList then
     * switches back to 0, restores resId and the two texts, and hides retry.
     */
    protected void switchEmptyListViewMode(int mode) {
        if (emptyView != null) {
            currentMode = mode;
            
            if (EMPTY_STATE_NO_CONNECTION == mode) {
                ((ImageView) emptyView.findViewById(R.id.empty_icon)).setImageResource(R.drawable.empty_state_no_connection);
                ((TextView) emptyView.findViewById(R.id.empty_text_primary)).setText(R.string.empty_no_connection);
                ((TextView) emptyView.findViewById(R.id.empty_text_secondary)).setText(R.string.empty_no_connection_secondary);
                
                emptyView.findViewById(R.id.btn_try_again).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) emptyView.findViewById(R.id.empty_icon)).setImageResource(resId);
                ((TextView) emptyView.findViewById(R.id.empty_text_primary)).setText(primaryTextId);
                ((TextView) emptyView.findViewById(R.id.empty_text_secondary)).setText(secondaryTextId);
                
                emptyView.findViewById(R.id.btn_try_again).setVisibility(View.GONE);
            }
            
        }
    }
    
    /**
     * When the adapter is not an ArrayAdapter, the current items stay in place and only the
     * empty-state mode is reset.
     */
    private void resetContentList() {
        if (EMPTY_STATE_NO_CONNECTION == currentMode) {
            switchEmptyListViewMode(EMPTY_STATE_NORNAL);
        }
        
        ListAdapter adapter = getListAdapter();
        if (adapter != null && (adapter instanceof ArrayAdapter<?>)) {
            // setListShown(false) shows the ListFragment's progress indicator until a subclass
            // shows the list again.
            setListShown(false);
            ((ArrayAdapter<?>)adapter).clear();
            ((ArrayAdapter<?>)adapter).notifyDataSetChanged();
        }
    }
    
    public void refreshContentList() {
        resetContentList();
        reloadContentList();  
    }
    
    public void refreshContentList(ApiParams<?> params) {
        resetContentList();
        reloadContentList(params);      
    }
    
    /**
     * Hook called by refreshContentList after the list is cleared. The base versions do nothing.
     */
    protected void reloadContentList() {
        //to override
    }
    
    protected void reloadContentList(ApiParams<?> params) {
    	//to override
    }
    
    protected void reloadContentList(ApiRequest<?> params) {
    	//to override
    }
    
    public void setProfileHeaderViewType(int type) {
    	this.profileViewType = type;
    }
    
    public void setProfileUser(SoldedexUser user) {
    	this.profileUser = user;
    }
    
    /**
     * Highlights the tab in whichever copy of the buttons is showing: the empty view's while it is
     * visible, otherwise the header's. This requires the empty view to exist.
     */
    public void hilightProfileTabButton(int type) {
        if (emptyView.getVisibility() == View.VISIBLE) {
            hilightProfileTab(type, emptyView);
        } else {
            hilightProfileTab(type, headerView);
        }
    }
    
    /**
     * Adds the header to the ListView on each call, reusing an existing header view, and then
     * fills it from profileUser.
     */
    protected void setupProfileHeaderView() {
        // create the header view for profile
        if(headerView == null) {
    		headerView = ((SoldedexActivityBase) getActivity()).createProfileHeaderView();
    	}
    	getListView().addHeaderView(headerView);
        
	    displayUser(profileUser);
    }
    
    /**
     * Fills the header's views through an AQuery bound to headerView, then applies tab
     * highlighting and click wiring to the same header.
     */
    private void displayUser(SoldedexUser user) {
        if(user == null && headerView == null) 
        {
            return;
        }
        
        try {
            AQuery aq = new AQuery(headerView);
            
            ImageFetcher imgFetcher = ((SoldedexActivityBase) getActivity()).getImageFetcher();
            if (imgFetcher != null) {
                // Thumbnail loading is skipped when the activity has no image fetcher, but the
                // text fields are still filled.
                imgFetcher.loadThumbnailImage(user.getThumbnailUrl(), aq.id(R.id.img_user_photo).getImageView());
            }
            
            ((AQuery) aq.id(R.id.txt_display_name)).text(user.getDisplayName());
            ((AQuery) aq.id(R.id.txt_user_name)).text(user.getUserNameWithAtSign());
            ((AQuery) aq.id(R.id.txt_user_hometown)).text(TimeUtils.replaceNonPrintableChars(user.getHomeTown()));
            
            ((AQuery) aq.id(R.id.btn_videos)).text(TimeUtils.abbreviatedNumber(user.getVideoCount()));
            ((AQuery)aq.id(R.id.btn_liked)).text(TimeUtils.abbreviatedNumber(user.getLikedCount()));
            ((AQuery) aq.id(R.id.btn_followers)).text(TimeUtils.abbreviatedNumber(user.getFollowerCount()));
            ((AQuery) aq.id(R.id.btn_following)).text(TimeUtils.abbreviatedNumber(user.getFollowingCount()));
            
            // Empty about text hides its view instead of showing a blank line.
            String aboutText = TimeUtils.replaceNonPrintableChars(user.getAbout());
            if(aboutText.length() <= 0)
                aq.id(R.id.txt_user_about).getView().setVisibility(View.GONE);
            else
            	((AQuery) aq.id(R.id.txt_user_about)).text(aboutText);
            
            // see if this profile is for the currently logged in user
            if (user.getUserId().equals(SoldedexApi.getLoggedInUser().getUserId())) {
                ((AQuery) aq.id(R.id.following_bar)).getView().setVisibility(View.GONE);
            } else {
                // show whether the currently logged in user follows this user
                ((AQuery) aq.id(R.id.txt_following_status)).text(
                        user.isPrivate() ? R.string.lbl_user_is_private : R.string.lbl_not_following);
                FollowUserOnClickListener clickListener = new FollowUserOnClickListener(
                        user, getActivity(), aq, true);
                ((AQuery) aq.id(R.id.btn_follow)).clicked(clickListener);
                
                // The follow button has three states. Already following shows btn_following and
                // stays enabled. A pending request shows btn_requesting and is disabled. Otherwise
                // it shows btn_green_plus and is enabled. The status text set just above for
                // private or not-following is replaced only in the following case.
                if (user.amIFollowing()) {
                    ((AQuery) aq.id(R.id.txt_following_status)).text(R.string.lbl_already_following);
                    ((AQuery) aq.id(R.id.btn_follow)).getView().setBackgroundResource(R.drawable.btn_following);
                    ((AQuery) aq.id(R.id.btn_follow)).enabled(true);
                } else if (user.didIRequestToFollow()) {
                    ((AQuery) aq.id(R.id.btn_follow)).getView().setBackgroundResource(R.drawable.btn_requesting);
                    ((AQuery) aq.id(R.id.btn_follow)).enabled(false);
                } else {
                    ((AQuery) aq.id(R.id.btn_follow)).getView().setBackgroundResource(R.drawable.btn_green_plus);
                    ((AQuery) aq.id(R.id.btn_follow)).enabled(true);
                }
            }
            setupProfileTabView(profileViewType, headerView);
        } catch (NullPointerException e) {
            // the user or the header view is missing, so nothing to update
            e.printStackTrace();
        }
    }
    
    /**
     * Both steps need v to hold the four tab buttons, and wiring also needs img_user_photo.
     */
    private void setupProfileTabView(int type, View v) {
        hilightProfileTab(type, v);
        setupClickListener(type, v);
    }
    
    /**
     * Types outside 1 to 4 leave the selected state of every button as it was.
     */
    private void hilightProfileTab(int type, View v) {
        Button btnVideos = (Button) v.findViewById(R.id.btn_videos);
        Button btnLiked = (Button) v.findViewById(R.id.btn_liked);
        Button btnFollowers = (Button) v.findViewById(R.id.btn_followers);
        Button btnFollowing = (Button) v.findViewById(R.id.btn_following);
        
        switch (type) {
	    	case PROFILE_HEADER_VIEW_VIDEOS:
	    	    btnVideos.setSelected(true);
	    	    btnLiked.setSelected(false);
	    	    btnFollowers.setSelected(false);
	    	    btnFollowing.setSelected(false);
	    	    break;
	    	    
	    	case PROFILE_HEADER_VIEW_LIKED:
	    	    btnVideos.setSelected(false);
	    	    btnLiked.setSelected(true);
	    	    btnFollowers.setSelected(false);
	    	    btnFollowing.setSelected(false);
	    	    break;
	    	    
	    	case PROFILE_HEADER_VIEW_FOLLOWERS:
	    	    btnVideos.setSelected(false);
	    	    btnLiked.setSelected(false);
	    	    btnFollowers.setSelected(true);
	    	    btnFollowing.setSelected(false);
	    	    break;
	    	    
	    	case PROFILE_HEADER_VIEW_FOLLOWING:
	    	    btnVideos.setSelected(false);
	    	    btnLiked.setSelected(false);
	    	    btnFollowers.setSelected(false);
	    	    btnFollowing.setSelected(true);
	    	    break;
	    	    
	    	default:
	    	    break;
        }        
    }
    
    /**
     * Each tab handler selects its own button and clears the other three before notifying the
     * listener, so highlighting works even without a listener. A photo tap reports SMALL_IMAGE and
     * changes no selection.
     */
    private void setupClickListener(int type, View v) {
        final Button btnVideos = (Button) v.findViewById(R.id.btn_videos);
        final Button btnLiked = (Button) v.findViewById(R.id.btn_liked);
        final Button btnFollowers = (Button) v.findViewById(R.id.btn_followers);
        final Button btnFollowing = (Button) v.findViewById(R.id.btn_following);
        ImageView image = (ImageView) v.findViewById(R.id.img_user_photo);
        
        image.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                if (listener != null) {
                    listener.onProfileTabButtonClicked(v, PROFILE_HEADER_VIEW_SMALL_IMAGE);
                }
            }
        });
        
        btnVideos.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	btnVideos.setSelected(true);
                btnLiked.setSelected(false);
                btnFollowers.setSelected(false);
                btnFollowing.setSelected(false);
                
                if (listener != null) {
                    listener.onProfileTabButtonClicked(v, PROFILE_HEADER_VIEW_VIDEOS);
                }
            }
        });
        
        btnLiked.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	btnVideos.setSelected(false);
                btnLiked.setSelected(true);
                btnFollowers.setSelected(false);
                btnFollowing.setSelected(false);
                
                if (listener != null) {
                    listener.onProfileTabButtonClicked(v, PROFILE_HEADER_VIEW_LIKED);
                }
            }
        });
        
        btnFollowers.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	btnVideos.setSelected(false);
                btnLiked.setSelected(false);
                btnFollowers.setSelected(true);
                btnFollowing.setSelected(false);
                
                if (listener != null) {
                    listener.onProfileTabButtonClicked(v, PROFILE_HEADER_VIEW_FOLLOWERS);
                }
            }
        });
        
        btnFollowing.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	btnVideos.setSelected(false);
                btnLiked.setSelected(false);
                btnFollowers.setSelected(false);
                btnFollowing.setSelected(true);
                
                if (listener != null) {
                    listener.onProfileTabButtonClicked(v, PROFILE_HEADER_VIEW_FOLLOWING);
                }
            }
        });
    }    
}
