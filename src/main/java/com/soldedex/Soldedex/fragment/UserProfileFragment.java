/*
 * Shows a user's profile: a header with photo, counts, about text and follow controls above a list
 * of the user's videos, followers or followings. onActivityCreated picks the user and posts a
 * profile request; UserInfoCallback stores it in mUser and calls setProfileHeaderView, which
 * builds the header and starts the video feed. Each list keeps its own adapter, current request
 * and next-page request: display methods show a cached adapter or post the first page, the
 * callback handlers build or extend the adapter, and load-more listeners post later pages through
 * the append methods. profileViewType, set by the tab listeners, picks what refreshContentList
 * reloads.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.EmptyViewAdapter;
import com.soldedex.Soldedex.adapter.MediaListAdapter;
import com.soldedex.Soldedex.adapter.UserListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.FollowersForUserParams;
import com.soldedex.Soldedex.api.FollowingsForUserParams;
import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.api.UserProfileRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.EmptyViewListener;
import com.soldedex.Soldedex.listener.FollowUserOnClickListener;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Also serves as the listener for every empty-state adapter it creates, receiving the try-again
 * click and supplying the size those views should take.
 */
public final class UserProfileFragment extends SoldedexListFragment implements EmptyViewListener {
	
	/**
	 * Values of profileViewType; the tab listeners assign the literals 1, 2 and 3 directly, so
	 * these constants must keep those values for refreshContentList to match.
	 */
	private static final int PROFILE_HEADER_VIEW_VIDEOS = 1;
	private static final int PROFILE_HEADER_VIEW_FOLLOWERS = 2;
	private static final int PROFILE_HEADER_VIEW_FOLLOWING = 3;
    /**
     * One AQuery shared by every request; the display and profile-request methods create it
     * lazily, while the append methods rely on it already existing, which holds because paging
     * only starts after a display call.
     */
    AQuery apiContext;
	/**
	 * True when the shown user is the logged-in user; setProfileHeaderView then hides the follow
	 * bar.
	 */
	private boolean myProfile = false;
	/**
	 * Set to the logged-in user when no URI is given and replaced by the fetched profile on
	 * success; tab listeners and refresh methods read its user id.
	 */
	SoldedexUser mUser = null;

    /**
     * One loading placeholder shared by all three lists, shown while a first page is in flight.
     */
    private LoadingStateAdapter loadingAdapter = null;
	/**
	 * Null until the first non-empty video page arrives; refreshFeedsContent nulls it again to
	 * force a reload from page one.
	 */
	MediaListAdapter feedAdapter = null;
	/**
	 * Request for the next video page, recorded after each page; while null, FeedsLoadMoreListener
	 * fetches nothing.
	 */
	ApiRequest<?> feedNextParams = null;
    /**
     * Request whose responses handleFeedsCallBack interprets; set by displayFeedsForApiParams
     * before posting.
     */
    private ApiRequest<?> feedParams = null;

    /**
     * The follower and following fields below keep the same rules as the three feed fields above.
     */
    UserListAdapter followerAdapter = null;
    ApiRequest<?> followerNextParams = null;
    private ApiRequest<?> followerParams = null;

    UserListAdapter followingAdapter = null;
    ApiRequest<?> followingNextParams = null;
    private ApiRequest<?> followingParams = null;
    
    /**
     * Which list is showing; starts on videos and is reset there in onActivityCreated.
     */
    int profileViewType = PROFILE_HEADER_VIEW_VIDEOS;
    /**
     * Full-size profile photo shown in place of the list; created once by addBigImageView.
     */
    ImageView bigImage = null;
    /**
     * Inflated profile header, kept so getEmptyViewLayoutHeight can subtract its height.
     */
    View headerView = null;

    /**
     * Adds the hidden photo overlay as a sibling of the list, so showing it and hiding the list
     * swaps the two in place; the list must sit inside a ViewGroup. The image is built only once,
     * but its close listener is set again on every call.
     */
    private void addBigImageView() {
    	if (bigImage == null) {
    		ViewGroup.LayoutParams params = ((ViewGroup)getListView().getParent()).getLayoutParams();
    		bigImage = new ImageView(getActivity());
    		bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		bigImage.setVisibility(View.GONE);
    		((ViewGroup)getListView().getParent()).addView(bigImage, params);
    	}
    	bigImage.setOnClickListener(new BigImageCloseListener(this));
    }

    /**
     * Posts a later video page; the response reaches handleFeedsCallBack through FeedsCallback and
     * is appended because feedAdapter is set by then. The two methods below do the same for
     * followers and followings.
     */
    final void appendFeedsForApiParams(final ApiRequest<?> params, final MediaListAdapter adapter) {
        SoldedexApi.post(apiContext, params, new FeedsCallback(this));
    }

    final void appendFollowersForApiParams(final ApiRequest<?> params, final UserListAdapter adapter) {
        SoldedexApi.post(apiContext, params, new FollowersCallback(this));
    }

    final void appendFollowingsForApiParams(final ApiRequest<?> params, final UserListAdapter adapter) {
        SoldedexApi.post(apiContext, params, new FollowingsCallback(this));
    }

    /**
     * Passing this as listener routes the try-again button to onTryAgainButtonClicked;
     * isRefreshable is true only for the no-connection state in switchEmptyListViewMode.
     */
    private EmptyViewAdapter createEmptyViewAdapter(int iconResource, int titleResource, int secondaryTitleResource, boolean isRefreshable) {
        return new EmptyViewAdapter(getActivity(), iconResource, titleResource, secondaryTitleResource, isRefreshable, this);
    }

    /**
     * Shows the video list for the given request: a cached adapter with rows is shown with no
     * network call, otherwise the loading placeholder appears and the first page is posted. The
     * followers and followings versions below work the same way.
     */
    final void displayFeedsForApiParams(ApiRequest<?> feedParams) {
		// Stored first because handleFeedsCallBack interprets the response through this field.
		this.feedParams = feedParams;

        if (apiContext == null) {
            apiContext = new AQuery(getActivity());
        }

        if (loadingAdapter == null) {
            loadingAdapter = new LoadingStateAdapter(this, getActivity());
        }

        // Example: after two pages of videos the count is above zero, so switching back to the
        // videos tab returns here and keeps those pages. An adapter that exists but is empty still
        // takes the loading path.
        if (feedAdapter != null && feedAdapter.getCount() > 0) {
            setListAdapter(feedAdapter);
            return;
        }

        setListAdapter(loadingAdapter);
		SoldedexApi.post(apiContext, feedParams, new FeedsApiCallback(this));
    }

    final void displayFollowersForApiParams(ApiRequest<?> followerParams) {
		this.followerParams = followerParams;

        if (apiContext == null) {
            apiContext = new AQuery(getActivity());
        }

        if (loadingAdapter == null) {
            loadingAdapter = new LoadingStateAdapter(this, getActivity());
        }

        if (followerAdapter != null && followerAdapter.getCount() > 0) {
            setListAdapter(followerAdapter);
            return;
        }

        setListAdapter(loadingAdapter);
		SoldedexApi.post(apiContext, followerParams, new FollowersApiCallback(this));
    }

    final void displayFollowingsForApiParams(ApiRequest<?> followingParams) {
		this.followingParams = followingParams;

        if (apiContext == null) {
            apiContext = new AQuery(getActivity());
        }

        if (loadingAdapter == null) {
            loadingAdapter = new LoadingStateAdapter(this, getActivity());
        }

        if (followingAdapter != null && followingAdapter.getCount() > 0) {
            setListAdapter(followingAdapter);
            return;
        }

        setListAdapter(loadingAdapter);
		SoldedexApi.post(apiContext, followingParams, new FollowingsApiCallback(this));
    }
	
    /**
     * Relies on the hosting activity being a SoldedexActivityBase; any other activity throws
     * ClassCastException here.
     */
    private ImageFetcher getImageFetcher() {
        return ((SoldedexActivityBase)getActivity()).getImageFetcher();
    }
   
    /**
     * The request also goes to UserInfoCallback, so the response is checked and parsed by the same
     * request object.
     */
    private void getUserForApiParams(UserProfileRequest userProfileRequest) {
        if (apiContext == null) {
            apiContext = new AQuery(getActivity());
        }

        SoldedexApi.post(apiContext, userProfileRequest, new UserInfoCallback(this, userProfileRequest));
    }

    /**
     * Handles every video page, first or later. With no connection the no-connection state
     * replaces the list; any other failure returns with the list unchanged, leaving the loading
     * placeholder if it was showing.
     */
    final void handleFeedsCallBack(String requestURI, JSONObject requestParams, AjaxStatus apiResponse, JSONObject response) {
        // if this Fragment is no longer active, return immediately
        if(getActivity() == null) {
            return;
        }

        // check for non-successful result
        if(!feedParams.isSuccessfulResult(requestParams)) {

            // we probably have no internet connection
            if(!feedParams.isConnected(getActivity())) {
                switchEmptyListViewMode(1);
                return;
            }

            return;
        }

        ArrayList<Media> mediaArray = feedParams.getMediaArray(response);
        // An empty first page shows the empty state; an empty page after loaded ones ends paging.
        if (mediaArray.size() <= 0 && feedAdapter == null) {
            EmptyViewAdapter emptyAdapter = createEmptyViewAdapter(R.drawable.empty_state_video, R.string.empty_profile_videos, R.string.empty_profile_videos_secondary, false);
            setListAdapter(emptyAdapter);
            return;
        }

        // First page: the adapter is built from it and the load-more listener attached, after
        // which later pages go to addAll.
        if(feedAdapter == null) {
            feedAdapter = new MediaListAdapter(getActivity(), mediaArray, getImageFetcher());
            setListAdapter(feedAdapter);

            feedAdapter.setInfiniteDataListener(new FeedsLoadMoreListener(this));
        } else {
            feedAdapter.addAll(mediaArray);
        }

        // track the params for the next page of content
        feedNextParams = feedParams.paramsForNextPage(requestParams);
    }

    /**
     * Same flow as handleFeedsCallBack for the followers list; it also turns off item focus before
     * an empty state and sets the list's row click listener after each successful page.
     */
    final void handleFollowersCallBack(String requestURI, JSONObject requestParams, AjaxStatus apiResponse, JSONObject response) {
        // if this Fragment is no longer active, return immediately
        if(getActivity() == null) {
            return;
        }

        // check for non-successful result
        if(!followerParams.isSuccessfulResult(requestParams)) {

            // we probably have no internet connection
            if(!followerParams.isConnected(getActivity())) {
                switchEmptyListViewMode(1);
                return;
            }

            return;
        }

        ArrayList<SoldedexUser> followerArray = followerParams.getUsersArray(response);
        if (followerArray.size() <= 0 && followerAdapter == null) {

            getListView().setItemsCanFocus(false);

            EmptyViewAdapter emptyAdapter = createEmptyViewAdapter(R.drawable.empty_state_search_people, R.string.empty_profile_followers, R.string.empty_profile_followers_secondary, false);
            setListAdapter(emptyAdapter);
            return;
        }

        if(followerAdapter == null) {
            followerAdapter = new UserListAdapter(getActivity(), followerArray, getImageFetcher());
            setListAdapter(followerAdapter);

            followerAdapter.setInfiniteDataListener(new FollowersLoadMoreListener(this));
        } else {
            followerAdapter.addAll(followerArray);
        }

        // track the params for the next page of content
        followerNextParams = followerParams.paramsForNextPage(requestParams);
        getListView().setOnItemClickListener(new UserPhotoClickListener(getActivity(), ""));
    }

    /**
     * Same flow as handleFollowersCallBack for the followings list, including the row click
     * listener after each page, but its empty branch leaves item focus unchanged.
     */
    final void handleFollowingsCallBack(String requestURI, JSONObject requestParams, AjaxStatus apiResponse, JSONObject response) {
        // if this Fragment is no longer active, return immediately
        if(getActivity() == null) {
            return;
        }

        // check for non-successful result
        if(!followingParams.isSuccessfulResult(requestParams)) {

            // we probably have no internet connection
            if(!followingParams.isConnected(getActivity())) {
                switchEmptyListViewMode(1);
                return;
            }

            return;
        }

        ArrayList<SoldedexUser> followingArray = followingParams.getUsersArray(response);
        if (followingArray.size() <= 0 && followingAdapter == null) {
            EmptyViewAdapter emptyAdapter = createEmptyViewAdapter(R.drawable.empty_state_search_people, R.string.empty_profile_following, R.string.empty_profile_following_secondary, false);
            setListAdapter(emptyAdapter);
            return;
        }

        if(followingAdapter == null) {
            followingAdapter = new UserListAdapter(getActivity(), followingArray, getImageFetcher());
            setListAdapter(followingAdapter);

            followingAdapter.setInfiniteDataListener(new FollowingsLoadMoreListener(this));
        } else {
            followingAdapter.addAll(followingArray);
        }

        // track the params for the next page of content
        followingNextParams = followingParams.paramsForNextPage(requestParams);
        getListView().setOnItemClickListener(new UserPhotoClickListener(getActivity(), ""));
    }

    /**
     * Drops the cached video adapter so displayFeedsForApiParams takes the loading path and the
     * callback builds a new adapter from page one; mUser must be set. The two refresh methods
     * below do the same for followers and followings.
     */
    private void refreshFeedsContent() {
        if(feedAdapter != null) {
            feedAdapter.clear();
            feedAdapter = null;
        }

        ApiRequest<?> feedParams = MediaFeedParams.mediaForUserParams(mUser.getUserId());
        displayFeedsForApiParams(feedParams);
    }

    private void refreshFollowersContent() {
        if(followerAdapter != null) {
            followerAdapter.clear();
            followerAdapter = null;
        }

        ApiRequest<?> followerParams = new FollowersForUserParams(mUser.getUserId());
        displayFollowersForApiParams(followerParams);
    }

    private void refreshFollowingsContent() {
        if(followingAdapter != null) {
            followingAdapter.clear();
            followingAdapter = null;
        }

        ApiRequest<?> followingParams = new FollowingsForUserParams(mUser.getUserId());
        displayFollowingsForApiParams(followingParams);
    }

    /**
     * Shows the shared loading placeholder, creating it on first use.
     */
    private void setLoadingAdapter() {
        if(loadingAdapter == null) {
            loadingAdapter = new LoadingStateAdapter(this, getActivity());
        }

        setListAdapter(loadingAdapter);
    }
    
    /**
     * Builds the header for the fetched user, wires the tabs, photo and follow controls, then
     * starts the video list. An OutOfMemoryError or NullPointerException thrown along the way is
     * printed and swallowed, so the header can end up partly built and the feed not requested.
     */
    final void setProfileHeaderView(SoldedexUser mUser) {
    	try
    	{
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.user_profile_fragment, null);
            // The header is added before setLoadingAdapter sets an adapter, since ListView on
            // older platform versions rejects a header added after an adapter.
            getListView().addHeaderView(v);
            headerView = v;
            setLoadingAdapter();
            // Must run before the image loads below, one of which targets bigImage.
            addBigImageView();

            Button videosButton = (Button) v.findViewById(R.id.btn_videos);
            Button followersButton = (Button) v.findViewById(R.id.btn_followers);
            Button followingButton = (Button) v.findViewById(R.id.btn_following);
            
            // Videos is the tab selected first, matching the feed started at the end of this
            // method.
            videosButton.setSelected(true);
            followersButton.setSelected(false);
            followingButton.setSelected(false);
            
            ImageView imgUserPhoto = (ImageView) v.findViewById(R.id.img_user_photo);
            ImageFetcher mImageFetcher = getImageFetcher();
            // Without a fetcher neither the thumbnail nor the full-size photo is loaded, so the
            // overlay stays blank.
            if (mImageFetcher != null) {
                mImageFetcher.loadThumbnailImage(mUser.getThumbnailUrl(), imgUserPhoto);
                mImageFetcher.loadThumbnailImage(mUser.getProfileUrl(), bigImage);
            }
            
            imgUserPhoto.setOnClickListener(new ProfileImageClickListener(this));
            
            videosButton.setText(TimeUtils.abbreviatedNumber(mUser.getVideoCount()));
            // Each tab listener gets all three buttons so it can mark itself selected and clear
            // the other two.
            videosButton.setOnClickListener(new VideosTabClickListener(this, videosButton, followersButton, followingButton));

            followersButton.setText(TimeUtils.abbreviatedNumber(mUser.getFollowerCount()));
            followersButton.setOnClickListener(new FollowersTabClickListener(this, videosButton, followersButton, followingButton));

            followingButton.setText(TimeUtils.abbreviatedNumber(mUser.getFollowingCount()));
            followingButton.setOnClickListener(new FollowingsTabClickListener(this, videosButton, followersButton, followingButton));

            TextView txtDisplayName = (TextView) v.findViewById(R.id.txt_display_name);
            txtDisplayName.setText(mUser.getDisplayName());

            TextView txtUserAbout = (TextView) v.findViewById(R.id.txt_user_about);
            // The about text after non-printable characters are replaced; if nothing remains the
            // view is hidden rather than left as an empty line.
            String about = TimeUtils.replaceNonPrintableChars(mUser.getAbout());
            if (about.length() <= 0) {
                txtUserAbout.setVisibility(View.GONE);
            } else {
                txtUserAbout.setText(about);
            }
            
            View follow_bar = v.findViewById(R.id.following_bar);
            // On one's own profile no follow controls are shown.
            if (myProfile) {
            	follow_bar.setVisibility(View.GONE);
            } else {
            	TextView followingStatus = (TextView) v.findViewById(R.id.txt_following_status);
                ImageButton followButton = (ImageButton) v.findViewById(R.id.btn_follow);
                FollowUserOnClickListener followButtonListener =
            	    new FollowUserOnClickListener(mUser, getActivity(),
            	    	new AQuery(follow_bar), Boolean.valueOf(true));
                followButton.setOnClickListener(followButtonListener);
            	// The status text defaults to private or not-following and is overwritten when
            	// already following; the button background prefers following over requested over
            	// the plus sign.
            	followingStatus.setText(mUser.isPrivate() ? R.string.lbl_user_is_private : R.string.lbl_not_following);
            	if (mUser.amIFollowing()) {
                	followingStatus.setText(R.string.lbl_already_following);
            		followButton.setBackgroundResource(R.drawable.btn_following);
            	} else if (mUser.didIRequestToFollow()){
            		followButton.setBackgroundResource(R.drawable.btn_requesting);
            	} else {
            		followButton.setBackgroundResource(R.drawable.btn_green_plus);
            	}
            }
            
            // Starts the videos list, the tab selected above.
            ApiRequest<?> feedParams = MediaFeedParams.mediaForUserParams(mUser.getUserId());
            displayFeedsForApiParams(feedParams);  
    	} catch (OutOfMemoryError e1) {
    		e1.printStackTrace();
    	} catch (NullPointerException e2) {
    		e2.printStackTrace();
    	}

	}
    
    /**
     * Height left under the header for an empty-state view; for example a 1200 px list with a 500
     * px header gives 700. headerView must be set by setProfileHeaderView whenever the list
     * exists.
     */
    @Override
	public final int getEmptyViewLayoutHeight() {
		return getListView() != null ? getListView().getHeight() - headerView.getHeight() : 0;
	}
	
	/**
	 * Empty-state views span the full list width.
	 */
	@Override
	public final int getEmptyViewLayoutWidth() {
		return getListView() != null ? getListView().getWidth() : 0;
	}

    /**
     * Returns true when the back press was used to hide the photo overlay and restore the list,
     * and false when the overlay was not showing and the press is left to the caller.
     */
    public final boolean handleOnBackPressed() {
    	if ((bigImage != null) && (bigImage.getVisibility() == View.VISIBLE)) {
    		bigImage.setVisibility(View.GONE);
    		getListView().setVisibility(View.VISIBLE);
    		return true;
    	} else {
    		return false;
    	}
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The cache color hint matches the background so rows are drawn over the same dark gray
        // while scrolling.
        getListView().setCacheColorHint(Color.DKGRAY);

        getListView().setDrawingCacheBackgroundColor(Color.DKGRAY);
        getListView().setBackgroundColor(Color.DKGRAY);

        // enable the drawing cache
        getListView().setDrawingCacheEnabled(true);
        
        // Starts on the videos tab each time the activity is created.
        profileViewType = PROFILE_HEADER_VIEW_VIDEOS;
        
        // The intent's data URI names the user to show; without one the logged-in user's own
        // profile is requested.
        Uri uri = getActivity().getIntent().getData();
		if(uri == null) {
            // display the feeds for the current user
        	myProfile = true;
        	mUser = SoldedexApi.getLoggedInUser();
            UserProfileRequest params = new UserProfileRequest(mUser.getUserId());
            getUserForApiParams(params);
		} else {
			String userId = uri.getLastPathSegment();
			// This first check compares the whole segment with the logged-in id; for a segment
			// containing ':' it is recomputed below from the id part.
			myProfile = userId.equals(SoldedexApi.getLoggedInUser().getUserId());

            // a segment with a ':' carries the user id after it, otherwise it is a username
            String separator =":";
            // Example: segment "x:42" splits into ["x", "42"] and requests user id "42"; "abc"
            // gives one part and is requested as a username. With limit 0 trailing empty parts are
            // dropped, so "abc:" is also a username request for "abc".
            String[] stringParts = userId.split(separator, 0);
            if (stringParts.length > 1) {
                String uStr = stringParts[1];
                myProfile = uStr.equals(SoldedexApi.getLoggedInUser().getUserId());
                UserProfileRequest params = new UserProfileRequest(uStr);
                getUserForApiParams(params);
            } else {
                String uStr = stringParts[0];
                UserProfileRequest params = UserProfileRequest.paramsForUsername(uStr);
                getUserForApiParams(params);
            }
		}
    }

    /**
     * Reached from the retry button of a refreshable empty state; reloads whichever list is
     * showing.
     */
    @Override
    public final void onTryAgainButtonClicked() {
        refreshContentList();
    }

    @Override
    public final void refreshContentList() {
        // Any other profileViewType value reloads nothing.
        if(PROFILE_HEADER_VIEW_VIDEOS == profileViewType)
        {
            refreshFeedsContent();
        }
        else if (PROFILE_HEADER_VIEW_FOLLOWERS == profileViewType)
        {
        	refreshFollowersContent();
        }
        else if (PROFILE_HEADER_VIEW_FOLLOWING == profileViewType)
        {
        	refreshFollowingsContent();
        }
    }

    /**
     * Only mode 1, no connection, is handled: it shows a refreshable empty state whose try-again
     * reaches onTryAgainButtonClicked; other modes leave the list as it is.
     */
    @Override
    protected final void switchEmptyListViewMode(int emptyStateMode) {

        switch(emptyStateMode) {
            case 1:
                EmptyViewAdapter emptyAdapter = createEmptyViewAdapter(R.drawable.empty_state_no_connection, R.string.empty_no_connection, R.string.empty_no_connection_secondary, true);
                setListAdapter(emptyAdapter);
                break;
            default:
                break;
        }
    }
}
