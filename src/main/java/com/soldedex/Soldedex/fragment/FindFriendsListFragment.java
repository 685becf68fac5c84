/*
 * Shows a list of users the signed-in user can follow. The list is found through Facebook friends,
 * Twitter friends, or the email addresses in the device contacts. A fetch requested before
 * onActivityCreated is only stored in mode, and onActivityCreated runs it later; after that point,
 * fetches go straight to the API. When the Facebook session is invalid or the user has no Twitter
 * identity, an OAuth activity is started, and onActivityResult signs in with the returned
 * credentials and runs the friends request again. During first-run onboarding,
 * projectedFollowingFeedCount adds up the video counts of followed users, and the header's share
 * button uses it to choose the following feed or the featured feed.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.adapter.SoldedexUserArrayAdapter;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.FindFriendsParams;
import com.soldedex.Soldedex.api.PeopleSearchParams;
import com.soldedex.Soldedex.api.SingleSignOnParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.OnUserFollowedListener;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class FindFriendsListFragment extends SoldedexListFragment {
	
	/**
	 * Stays false until onActivityCreated runs; until then the fetch methods only record the
	 * requested mode.
	 */
	private boolean activityCreated = false;
	
	private static final int MODE_FACEBOOK = 0;
	
	private static final int MODE_TWITTER  = 1;
	
	private static final int MODE_CONTACTS = 2;
	
	private boolean isFirstRun = false;
	
	private int firstRunMessageId = 0;
	
	/**
	 * A value of -1 means no fetch is pending, and the switch in onActivityCreated falls through
	 * to default.
	 */
	private int mode = -1;
	
	/**
	 * Sum of getVideoCount over followed users; when it is above zero, the share button opens the
	 * following feed instead of the featured one.
	 */
	private int projectedFollowingFeedCount = 0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.getListView().setCacheColorHint(Color.DKGRAY);
		this.getListView().setDrawingCacheBackgroundColor(Color.DKGRAY);
		this.getListView().setBackgroundColor(Color.DKGRAY);
		this.getListView().setDrawingCacheEnabled(true);
		
		activityCreated = true;
		this.getImageFetcher();

		// Runs the fetch that was requested before the activity existed, now that the list view
		// and activity are available.
		switch(this.mode) {
			case MODE_FACEBOOK:
				fetchFacebookFriends();
				break;
			case MODE_TWITTER:
				fetchTwitterFriends();
				break;
			case MODE_CONTACTS:
				fetchFriendsFromContacts();
				break;
			default:
				break;
		}
		
		// The header appears only if setIsFirstRun was called before this point.
		if(isFirstRun) {
			showFirstRunHeader(this.firstRunMessageId);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Called from the re-auth flows
		// Forward along
		if(4098 == requestCode) {
			// 4098 is the request code used by linkTwitterAccount; a cancelled result or a missing
			// data intent leaves the screen unchanged.
			if(Activity.RESULT_OK == resultCode && intent != null) {
				doSingleSignOnAndGetFriends(SingleSignOnParams.twitterSSOParams(
						intent.getStringExtra("twitter_user_key"),
						intent.getStringExtra("twitter_user_secret"),
						intent.getStringExtra("twitter_user_id")),
						FindFriendsParams.findTwitterFriendsParams());
			}
		} else if(4097 == requestCode) {
			// 4097 is the request code used by linkFacebookAccount; the Facebook token comes from
			// the shared SoldedexApi.facebook session, and only the user id comes from the intent.
			if(Activity.RESULT_OK == resultCode && intent != null) {
				doSingleSignOnAndGetFriends(SingleSignOnParams.facebookSSOParams(
						SoldedexApi.facebook,
						intent.getStringExtra("facebook_user_id")),
						FindFriendsParams.findFacebookFriendsParams());
			}
		} else {
			// Any other request code is passed to the superclass unchanged.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Builds a login dialog anchored to the bottom center of the window and hands it to aq as the
	 * progress indicator for the request that aq makes next.
	 */
	private void showLoginProgress(AQuery aq) {
		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getText(R.string.msg_logging_in_progress));
		WindowManager.LayoutParams lp = pd.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		pd.getWindow().setAttributes(lp);
		aq.progress(pd);
	}
	
	/**
	 * Sends the single sign-on PUT and, on success, runs friendParams. The app records the login
	 * before the friends request is made, so that request runs as the newly signed-in user.
	 */
	protected void doSingleSignOnAndGetFriends(final SingleSignOnParams params,
			final ApiParams<String> friendParams) {
		AQuery aq = new AQuery(getActivity());
		showLoginProgress(aq);
		
		SoldedexApi.put(aq, params, new SoldedexAjaxCallback() {
			@Override
			public void callback(String url, org.json.JSONObject json, AjaxStatus status) {
				
				// The response can arrive after the fragment has been detached; with no activity
				// there is no application to notify, so the result is dropped.
				if(getActivity() == null) {
					return;
				}
				if(!params.isSuccessfulResult(json)) {
					((SoldedexApp)getActivity().getApplication()).handleLoginFailed(json, status);
				} else {
					((SoldedexApp)getActivity().getApplication()).handleLoginSuccess(params.getUser(json));
					// A newly created account is only logged; both new and existing users continue
					// to the friends fetch.
					if(params.autoRegisteredUser(json)) {
						Log.i("sso", "autoregistered a new user account");
					}
					
					// Tracking is done before the request is fired again.
					params.track(FindFriendsListFragment.this.getActivity());
					
					// Re-fire the original request
					fetchFriendsWithParams(friendParams);
				}
			}
		});
	}
	
	// No facebook session open.. link account
	public void linkFacebookAccount() {
		Intent intent = IntentHelper.buildFacebookOAuthIntent(getActivity());
		startActivityForResult(intent, 4097);
	}
	
	
	/**
	 * Posts the email addresses from the device contacts as a people search and shows the matching
	 * users.
	 */
	public void fetchFriendsFromContacts() {
		if(!activityCreated) {
			mode = MODE_CONTACTS;
		} else {
			final PeopleSearchParams params = PeopleSearchParams.emailSearchParams(getContactsString());
			
			// The loading spinner replaces the list only while the fragment is visible.
			if(isVisible()) {
				this.setListShown(false);
			}
			
			SoldedexApi.post(new AQuery(FindFriendsListFragment.this.getActivity()), params, new SoldedexAjaxCallback() {
				@Override
				public void callback(String url,
						org.json.JSONObject json,
						AjaxStatus status) {
					
					params.isSuccessfulResult(json);
					
					ArrayList<SoldedexUser> users = params.getUsersArray(json);
					
					// Mixpanel
					if(isFirstRun) {
						MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
						mixpanelApi.getPeople().set("Android Onboard Friends Found", users.size());
					}
					
					// During onboarding, zero matches skips the list and goes straight to the
					// featured feed; outside onboarding, an empty result still shows an empty
					// list.
					if(isFirstRun && (users.size() == 0)) {
						showNoFollowersFeed();
					} else {
						reloadListData(users);
					}
				}
			});
		}
	}
	
	public void fetchFacebookFriends() {
		if(!activityCreated) {
			mode = MODE_FACEBOOK;
		} else {
			// We have to get the facebook token if it is not available
			if(!SoldedexApi.facebook.isSessionValid()) {
				linkFacebookAccount();
			} else {
				FindFriendsParams params = FindFriendsParams.findFacebookFriendsParams();
				fetchFriendsWithParams(params);
			}
		}
	}
	
	public void fetchTwitterFriends() {
		if(!activityCreated) {
			mode = MODE_TWITTER;
		} else {
			SoldedexUser user = SoldedexApi.getLoggedInUser();
			// Without a linked Twitter identity, the user goes through Twitter OAuth first, and
			// the fetch resumes in onActivityResult.
			if(user.getTwitterIdentity() == null) {
				linkTwitterAccount();
			} else {
				FindFriendsParams params = FindFriendsParams.findTwitterFriendsParams();
				fetchFriendsWithParams(params);
			}
		}
	}
	
	/**
	 * Sends a GET with params, parses the users from the response, and handles the result the same
	 * way as the contacts search.
	 */
	public void fetchFriendsWithParams(final ApiParams<String> params) {
		if(isVisible()) {
			this.setListShown(false);
		}
		
		SoldedexApi.get(new AQuery(FindFriendsListFragment.this.getActivity()),
				params, new SoldedexAjaxCallback() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				
				params.isSuccessfulResult(json);
				
				ArrayList<SoldedexUser> users = params.getUsersArray(json);
				
				// Mixpanel
				if(isFirstRun) {
					MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
					mixpanelApi.getPeople().set("Android Onboard Friends Found", users.size());
				}
				
				if(isFirstRun && (users.size() == 0)) {
					showNoFollowersFeed();
				} else {
					reloadListData(params.getUsersArray(json));
				}
			}
		});
	}
	
	/**
	 * Opens the featured feed and finishes the host activity, so pressing back does not return to
	 * this list.
	 */
	private void showNoFollowersFeed() {
		if(getActivity() == null) {
			return;
		}
		
		MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
		mixpanelApi.getPeople().set("Android Onboard Destination Feed", "Featured");
		
		Intent intent = IntentHelper.buildIntentForFeaturedFeed(getActivity());
		startActivity(intent);
		FindFriendsListFragment.this.getActivity().finish();
	}
	
	/**
	 * Creates a new adapter on every call. The following count is added to rather than reset: for
	 * example, one followed user with 5 videos loaded twice gives 10.
	 */
	private void reloadListData(ArrayList<SoldedexUser> users) {
		if(FindFriendsListFragment.this.getActivity() != null) {
			SoldedexUserArrayAdapter results = new SoldedexUserArrayAdapter(FindFriendsListFragment.this.getActivity(),
					users, getImageFetcher());
			
			for(SoldedexUser aUser : users) {
				if(aUser.amIFollowing()) {
					projectedFollowingFeedCount += aUser.getVideoCount();
				}
			}
			
			results.setOnUserFollowedListener(new OnUserFollowedListener() {	
				@Override
				public void onUnfollowedUser(SoldedexUser user) {
					// Every unfollow subtracts the user's video count, whether or not this is the
					// first run.
					projectedFollowingFeedCount -= user.getVideoCount();
				}
				@Override
				public void onFollowedUser(SoldedexUser user) {
					// The follow count only grows during first run, so outside onboarding the
					// total can only stay the same or fall.
					if(isFirstRun) {
						// Mixpanel
						MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
						mixpanelApi.getPeople().increment("Android Onboard Friends Followed", 1);
						projectedFollowingFeedCount += user.getVideoCount();
					}
				}
			});
			
			this.setListAdapter(results);
			this.setListShown(true);
			
	        // Hook up the ClickListener
	        this.getListView().setOnItemClickListener(new UserPhotoClickListener(getActivity(), ""));
		}
	}
	
	/**
	 * This requires the host activity to be a SoldedexActivityBase. Otherwise the cast throws.
	 */
	private ImageFetcher getImageFetcher() {
		return ((SoldedexActivityBase)getActivity()).getImageFetcher();
	}
	
	private String getContactsString() {
		HashSet<String> possibleEmails = new HashSet<String>(100);
		
		Cursor emailCur = getActivity().getContentResolver().query(
				Email.CONTENT_URI, 
				new String[] { Email.CONTACT_ID, Email.DISPLAY_NAME, Email.DATA }, 
				null, null, null);
		// The cursor is read to its end and then closed before the string is joined.
		while (emailCur.moveToNext()) {   
			String email = emailCur.getString(emailCur.getColumnIndex(Email.DATA));
		      if(email != null && email.length() > 0 && !email.contains("=")) {
		    	  possibleEmails.add(email);
		      }
		}
		emailCur.close();
		return TextUtils.join(",", possibleEmails);
	}
	
	
	public void linkTwitterAccount() {
		Intent intent = IntentHelper.buildTwitterOAuthIntent(getActivity());
		startActivityForResult(intent, 4098);
	}
	
	/**
	 * Builds the onboarding bar. The back button is invisible but still leads to the featured
	 * feed. The share button uses projectedFollowingFeedCount: 0 leads to the featured feed and
	 * finishes the activity, while 3 opens the following feed and leaves this activity open.
	 */
	private View getCustomActionBarView() {
		View v = getActivity().getLayoutInflater().inflate(R.layout.custom_edit_video_action_bar, null);
		
		TextView titleTxtView = (TextView) v.findViewById(R.id.custom_bar_title);
		final ImageButton backBtn = (ImageButton) v.findViewById(R.id.btn_back);
		ImageButton shareBtn = (ImageButton) v.findViewById(R.id.btn_post);
		backBtn.setBackgroundResource(R.drawable.bg_share_close);
		backBtn.setImageResource(R.drawable.btn_close);
		backBtn.setVisibility(View.INVISIBLE);
		shareBtn.setImageResource(R.drawable.btn_share);
		titleTxtView.setText("");

	    backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoFollowersFeed();
			}  	
	    });
	    
	    shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(projectedFollowingFeedCount > 0) {
					// Mixpanel
					MixpanelAPI mixpanelApi = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
					mixpanelApi.getPeople().set("Android Onboard Destination Feed", "Following");
					
					// Open up the users feed
					Intent intent = IntentHelper.buildIntentForFollowingFeed(getActivity());
					startActivity(intent);
				} else {
					showNoFollowersFeed();
				}
			}
	    });
	    
	    return v;
	}
	
	/**
	 * Hides the action bar and adds two list headers: the custom bar first, then the message text
	 * below it.
	 */
	public void showFirstRunHeader(int firstRunMessage) {
		((SherlockFragmentActivity) getActivity()).getSupportActionBar().hide();
		
		TextView tv = new TextView(getActivity());
		tv.setTextAppearance(getActivity(), R.style.SettingsHeader);
		tv.setText(firstRunMessage);
		tv.setBackgroundResource(R.drawable.bg_dark_noisy_flat);
		// Converts 16dp to pixels so the padding is the same physical size on every screen
		// density.
		int padding = (int)ViewUtils.convertDpToPixel(16, getActivity());
		tv.setPadding(padding, padding, padding, padding);
		
		getListView().addHeaderView(getCustomActionBarView());
		getListView().addHeaderView(tv);
	}
	
	/**
	 * Must be called before onActivityCreated for the header to appear. The flag also turns on
	 * analytics, the zero-result redirect, and counting of follows.
	 */
	public void setIsFirstRun(int firstRunMessage) {
		this.isFirstRun = true;
		this.firstRunMessageId = firstRunMessage;
	}
}
