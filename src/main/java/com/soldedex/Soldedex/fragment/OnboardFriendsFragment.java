/*
 * Drives the onboarding step where the user finds friends from contacts, Facebook or Twitter and
 * chooses whom to follow. A fetch requested before onActivityCreated is remembered in mode and
 * started once the list exists. Without a valid Facebook session or a Twitter identity, the fetch
 * first runs an OAuth activity, then a sign-on request, then the friend search. Reply callbacks
 * fill the list through reloadListData. Already-followed users and follow taps add up
 * projectedFollowingFeedCount, which the continue button uses to pick the following feed or the
 * featured feed.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Session;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.adapter.UserListAdapter;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.FindFriendsParams;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.api.UserSearchParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class OnboardFriendsFragment extends SoldedexListFragment {

    /**
     * Set only by setIsFirstRun. The callbacks read it to decide on first-run Mixpanel tracking
     * and on the redirect for an empty result.
     */
    boolean isFirstRun = false;
    private int firstRunMessageId = 0;

    /**
     * Sum of the video counts of followed users. It rises in reloadListData and on follow, and
     * falls on unfollow. ContinueButtonListener goes to the following feed only when it is above
     * 0.
     */
    int projectedFollowingFeedCount = 0;

    private static final int MODE_FACEBOOK = 0;
    private static final int MODE_TWITTER = 1;
    private static final int MODE_CONTACTS = 2;

    /**
     * Pending fetch kind, where -1 means none. A fetch call made before onActivityCreated sets it,
     * and the fetch is replayed there; only the last such call is kept.
     */
    private int mode = -1;

    private boolean activityCreated = false;

    /**
     * onActivityCreated() is invoked by the fragment manager. This is where
     * any friend fetch requested before the activity existed is started.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDrawingCacheBackgroundColor(Color.DKGRAY);
        getListView().setBackgroundColor(Color.DKGRAY);
        getListView().setDrawingCacheEnabled(true);
        activityCreated = true;
        // Return value is unused; the call only needs the activity to be a SoldedexActivityBase.
        getImageFetcher();
        // kick off originally requested content
        switch (mode) {
            case MODE_CONTACTS:
                fetchFriendsFromContacts();
                break;
            case MODE_TWITTER:
                fetchTwitterFriends();
                break;
            case MODE_FACEBOOK:
                fetchFacebookFriends();
                break;
        }

        // setIsFirstRun only stores the message id; the header is built here because it needs the
        // list view.
        if (isFirstRun) {
            showFirstRunHeader(firstRunMessageId);
        }
    }

    private View getCustomActionBarView() {
        // The inflated bar becomes a list header in showFirstRunHeader, standing in for the hidden
        // action bar.
        View customActionBar = getActivity().getLayoutInflater().inflate(R.layout.custom_edit_video_action_bar, null);

        TextView title = (TextView) customActionBar.findViewById(R.id.custom_bar_title);
        ImageButton closeBtn = (ImageButton) customActionBar.findViewById(R.id.btn_back);
        ImageButton nextBtn = (ImageButton) customActionBar.findViewById(R.id.btn_post);

        
        // handle discard choices from Share fragments
        closeBtn.setBackgroundResource(R.drawable.bg_share_close);
        closeBtn.setImageResource(R.drawable.btn_close);
        // The close button gets a listener below but stays invisible, so on this screen only
        // continue can be tapped.
        closeBtn.setVisibility(View.INVISIBLE);

        // handle post choices from Share fragments
        nextBtn.setImageResource(R.drawable.btn_share);

        // set title
        title.setText("");

        // bind on-click listeners
        closeBtn.setOnClickListener(new CloseButtonListener(this));
        nextBtn.setOnClickListener(new ContinueButtonListener(this));

        return customActionBar;
    }

    private ImageFetcher getImageFetcher() {
        return ((SoldedexActivityBase) getActivity()).getImageFetcher();
    }

    private String getContactsString()
    {
        // The set drops repeated addresses; 100 is only its starting capacity.
        HashSet<String> contactList = new HashSet<String>(100);
        ContentResolver cr = getActivity().getContentResolver();
        Cursor emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA4, ContactsContract.CommonDataKinds.Email.DATA1}, //Which columns to return.
                null,       //WHERE clause--we won't specify.
                null,       //WHERE clause value substitution--we won't specify.
                null); //Sort order.
        if (emailCur == null) {
            return "";
        }

        while (emailCur.moveToNext()) {
            String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
            if (email != null && email.length() > 0 && !email.contains("=")) {
                contactList.add(email);
            }
        }

        emailCur.close();

        return TextUtils.join(",", contactList);
    }

    final void reloadListData(ArrayList<SoldedexUser> retrievedMedia)
    {
        // Callbacks can arrive after detach, and without an activity there is nothing to build the
        // adapter with.
        if (getActivity() == null) {
            return;
        }

        UserListAdapter adapter = new UserListAdapter(getActivity(), retrievedMedia, getImageFetcher());

        // count the videos of the users that are already followed
        for (SoldedexUser user : retrievedMedia) {
            if (user.amIFollowing()) {
                projectedFollowingFeedCount += user.getVideoCount();
            }
        }

        // Follow and unfollow taps in the list update projectedFollowingFeedCount through
        // UserFollowListener.
        adapter.setOnUserFollowedListener(new UserFollowListener(this));
        setListAdapter(adapter);
        setListShown(true);

        getListView().setOnItemClickListener(new UserPhotoClickListener(getActivity(), ""));
    }

    /**
     * Shows a progress dialog while the sign-on request runs. SsoLoginCallback then logs the user
     * in and runs followUpParams as a friend search.
     */
    protected final void doSingleSignOnAndGetFriends(final SsoLoginRequest ssoParams, final ApiParams<String> followUpParams) {
        AQuery loader = new AQuery(getActivity());
        showLoginProgress(loader);
        SoldedexApi.put(loader, ssoParams, new SsoLoginCallback(this, ssoParams, followUpParams));
    }
    
    private void showLoginProgress(AQuery loaderIndicator) {
    	ProgressDialog pd = new ProgressDialog(getActivity());
    	pd.setMessage(getResources().getText(R.string.msg_logging_in_progress));
    	// Moves the dialog to the bottom centre of the screen before AQuery shows it for the
    	// request.
    	WindowManager.LayoutParams wmlp = pd.getWindow().getAttributes();
        wmlp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        pd.getWindow().setAttributes(wmlp);
        loaderIndicator.progress(pd);
    }

    /**
     * Records Featured as the destination in Mixpanel, opens the featured feed and finishes this
     * activity.
     */
    final void showNoFollowersFeed()
    {
        // mixpanel
        MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople()
                .set("Android Onboard Destination Feed", "Featured");
        Intent featuredFeedIntent = IntentHelper.buildIntentForFeaturedFeed(getActivity());
        startActivity(featuredFeedIntent);
        getActivity().finish();
    }

    public final void fetchFriendsWithParams(ApiParams<String> params) {
        // The spinner is toggled only while the fragment is visible; reloadListData shows the list
        // again when results arrive.
        if (isVisible()) {
            setListShown(false);
        }
        AQuery loader = new AQuery(getActivity());
        SoldedexApi.get(loader, params, new FriendsSearchCallback(this, params));
    }

    public final void fetchFriendsFromContacts()
    {
        // If this is called before onActivityCreated, the fetch is only recorded in mode and
        // started from there.
        if (!activityCreated) {
            mode = MODE_CONTACTS;
            return;
        }
        // All collected addresses go in one comma-separated email search, which is posted to the
        // server.
        UserSearchParams params = UserSearchParams.emailSearchParams(getContactsString());
        if (isVisible()) {
            setListShown(false);
        }
        AQuery loader = new AQuery(getActivity());
        SoldedexApi.post(loader, params, new ContactsFriendsCallback(this, params));
    }

    public final void fetchFacebookFriends()
    {
        if (!activityCreated) {
            mode = MODE_FACEBOOK;
            return;
        }

        // Without a valid Facebook session, OAuth runs first. onActivityResult then continues with
        // sign-on and the friend search.
        if (!SoldedexApi.facebook.isSessionValid()) {
            linkFacebookAccount();
        } else {
            fetchFriendsWithParams(FindFriendsParams.findFacebookFriendsParams());
        }
    }

    public final void fetchTwitterFriends()
    {
        if (!activityCreated) {
            mode = MODE_TWITTER;
            return;
        }

        // A user with no Twitter identity goes through OAuth first. The search follows from
        // onActivityResult.
        if (SoldedexApi.getLoggedInUser().getTwitterIdentity() == null) {
            linkTwitterAccount();
        } else {
            fetchFriendsWithParams(FindFriendsParams.findTwitterFriendsParams());
        }

    }

    public final void linkFacebookAccount()
    {
        // onActivityResult matches request code 4097 to its Facebook branch.
        startActivityForResult(IntentHelper.buildFacebookOAuthIntent(getActivity()), 4097);
    }

    public final void linkTwitterAccount()
    {
        // onActivityResult matches request code 4098 to its Twitter branch.
        startActivityForResult(IntentHelper.buildTwitterOAuthIntent(getActivity()), 4098);
    }

    @Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (4098 == requestCode) {
			// A cancelled OAuth activity, or one that returns no intent, does nothing, so the list
			// keeps its current content.
			if (Activity.RESULT_OK == resultCode && intent != null) {
				SsoLoginRequest ssoParams = SsoLoginRequest.twitterSSOParams(
						intent.getStringExtra("twitter_user_key"),
						intent.getStringExtra("twitter_user_secret"),
						intent.getStringExtra("twitter_user_id"));
                ApiParams<String> friendSearchParams = FindFriendsParams.findTwitterFriendsParams();
                doSingleSignOnAndGetFriends(ssoParams, friendSearchParams);
			}
		} else if (4097 == requestCode) {
			if (Activity.RESULT_OK == resultCode && intent != null) {
				// The sign-on request pairs the active Facebook session with the user id returned
				// by the OAuth activity.
				SsoLoginRequest ssoParams = SsoLoginRequest.facebookSSOParams(Session.getActiveSession(), intent.getStringExtra("facebook_user_id"));
                ApiParams<String> friendSearchParams = FindFriendsParams.findFacebookFriendsParams();
                doSingleSignOnAndGetFriends(ssoParams, friendSearchParams);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

    /**
     * Must run before onActivityCreated for the header to appear. It also turns on first-run
     * tracking and the featured-feed redirect when no friends are found.
     */
    public final void setIsFirstRun(int headerMessageId) {
        isFirstRun = true;
        firstRunMessageId = headerMessageId;
    }

    public final void showFirstRunHeader(int headerMessageId) {
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().hide();

        TextView headerView = new TextView(getActivity());
        headerView.setTextAppearance(getActivity(), R.style.SettingsHeader);
        headerView.setText(headerMessageId);
        headerView.setBackgroundResource(R.drawable.bg_dark_noisy_flat);
        // Converting 16 dp to pixels keeps the padding the same across screen densities; at
        // density 2.0 it is 32 px.
        int padding = (int)ViewUtils.convertDpToPixel(16, getActivity());
        headerView.setPadding(padding, padding, padding, padding);
        // Both headers replace the action bar hidden above: first the custom bar with close and
        // continue, then the message.
        getListView().addHeaderView(getCustomActionBarView());
        getListView().addHeaderView(headerView);
    }
}
