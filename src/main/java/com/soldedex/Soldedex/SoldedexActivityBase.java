/*
 * Shared base for the app's activities: it configures the ActionBarSherlock action bar (hidden
 * title, up navigation, a list-navigation spinner, centred custom title views), hosts a content
 * fragment in android.R.id.content, and builds empty-state views for lists. The lifecycle
 * callbacks tie these together. onResume refreshes the connection type, reselects the remembered
 * spinner index, restores a saved user from the "private" preferences when the logged-in user is
 * anonymous, and records a page view under the subclass's getTrackingPageName. One lazily created
 * ImageFetcher serves the activity; its memory cache is cleared on pause and under memory
 * pressure, and its cache is closed on stop. Navigation helpers start other activities, some
 * finishing this one, and the up-navigation target is kept on the SoldedexApp application object.
 */
package com.soldedex.Soldedex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import com.androidquery.AQuery;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.adapter.NavigationSpinnerAdapter;
import com.soldedex.Soldedex.api.ButtonTracker;
import com.soldedex.Soldedex.api.PageViewEvent;
import com.soldedex.Soldedex.api.PushNotificationOpenedParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.fragment.ShareDialogFragment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.model.SoldedexPlace;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SoldedexActivityBase extends SherlockFragmentActivity {

	/**
	 * Created on the first getImageFetcher call and null until then, so the lifecycle callbacks
	 * check for null and do nothing when no image was ever loaded.
	 */
	private ImageFetcher imageFetcher = null;
	/**
	 * Shared by checkForCrashes and checkForUpdates, so both HockeyApp registrations use the same
	 * app id.
	 */
	private static final String HOCKEY_APP_ID = "YOUR_HOCKEYAPP_APP_ID";

	/**
	 * The one-argument setDisplayOptions replaces every display flag, so custom-view, logo or
	 * show-home flags set earlier are cleared and only the up arrow and title remain; the
	 * transparent icon keeps the home area blank.
	 */
	private void showUpNavigationTitle(int navigationTitleLabelId) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(navigationTitleLabelId);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	/**
	 * Marks the first run as done, then picks the next screen from the logged-in user's
	 * identities. A valid Facebook identity wins over a valid Twitter one, and the email screen is
	 * the fallback when neither exists or is valid. Every branch finishes this activity, so back
	 * does not return to it.
	 */
	public void startFindFriendsActivity() {
		SoldedexApi.setFirstRun(false);
		SoldedexIdentity facebook = SoldedexApi.getLoggedInUser().getFacebookIdentity();
		SoldedexIdentity twitter = SoldedexApi.getLoggedInUser().getTwitterIdentity();
		if (facebook != null && facebook.isValid()) {
			startActivity(new Intent(this, FacebookFirstRunActivity.class));
			finish();
		} else if (twitter != null && twitter.isValid()) {
			startActivity(new Intent(this, TwitterFirstRunActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, EmailFirstRunActivity.class));
			finish();
		}
	}

	/**
	 * The fragment last placed by createContentViewWithFragment or setContentViewFragment; it is
	 * compared by reference, not by equals.
	 */
	private Fragment currentContentFragment = null;
	/**
	 * -1 means no list navigation. showTopLevelNavigationInActionBar sets it, and onResume reads
	 * it to reselect the spinner item.
	 */
	private int navigationItemIndex = -1;
	/**
	 * Only returned through getContentViewId; the fragment methods here place fragments in
	 * android.R.id.content.
	 */
	private static final int CONTENT_VIEW_CONTAINER_ID = 101;

	/**
	 * The tag given to the fragment attached by createContentViewWithFragment, so it can be found
	 * with findFragmentByTag.
	 */
	protected static final String TAG_CONTENT_VIEW_FRAGMENT = "content-view-fragment";

	/**
	 * Hook with an empty body; subclasses that handle tagging override it, and the SoldedexMedia
	 * overload forwards here.
	 */
	public void addTagsMedia(Media vm, List<String> taggedFriends, List<Map<String, SoldedexUser>> addedFriends, List<Place> location) {
		// override me
	}

	/**
	 * The older model types' form: converts them and calls the one above.
	 */
	public void addTagsMedia(SoldedexMedia vm, List<String> taggedFriends, List<Map<String, SoldedexUser>> addedFriends, List<SoldedexPlace> location) {
		// Each SoldedexPlace is rebuilt from its JSON, so an empty location list gives an empty
		// places list; a null list would throw NullPointerException in the loop.
		List<Place> places = new ArrayList<Place>();
		for (SoldedexPlace place : location) {
			places.add(new Place(place.getJson()));
		}
		addTagsMedia(new Media(vm.getJson()), taggedFriends, addedFriends, places);
	}

	protected void checkForCrashes() {
		// Lets HockeyApp handle crash reports for this activity; subclasses decide when to call
		// it.
		CrashManager.register(this, HOCKEY_APP_ID);
	}

	protected void checkForUpdates() {
		UpdateManager.register(this, HOCKEY_APP_ID);
	}

	protected void clearSavedCredentials() {
		SharedPreferences savedCredentials = getSharedPreferences("private", MODE_PRIVATE);
		// Removes the stored user and two identity entries; commit writes synchronously, and after
		// it loadSavedUser returns null.
		savedCredentials.edit().remove("soldedex-user").remove("soldedex-tumblr-identity").remove("soldedex-youtube-identity").commit();
	}

	protected void createContentViewWithFragment(Fragment contentFragment) {

		// This is the initial attach. Later swaps go through setContentViewFragment, which uses
		// the back stack.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		currentContentFragment = contentFragment;
		// Adds without a back-stack entry and records the fragment, so a later
		// setContentViewFragment with the same instance is a no-op.
		// A fragment restored under the tag is already in place.
		if (!contentFragment.isAdded()) {
			this.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contentFragment, TAG_CONTENT_VIEW_FRAGMENT).commit();
		}
	}

	/**
	 * Single-message variant built from empty_view_layout. Its tag list differs from the
	 * three-argument overload: [no-connection drawable, icon, message] here against [icon,
	 * primary, secondary] there, so code reading the tag must know which overload made the view.
	 */
	protected View createEmptyViewForList(int iconResId, int primaryMessageResId) {
		View emptyView = getLayoutInflater().inflate(R.layout.empty_view_layout, null);

		AQuery aq = new AQuery(emptyView);
		aq.id(R.id.empty_icon).image(iconResId);
		aq.id(R.id.empty_text_primary).text(primaryMessageResId);

		// the tag keeps the icon and the message shown by this view
		List<Integer> emptyViewResources = new ArrayList<Integer>(3);
		// The no-connection drawable comes first, ahead of the caller's icon and message.
		emptyViewResources.add(R.drawable.empty_state_no_connection);
		emptyViewResources.add(iconResId);
		emptyViewResources.add(primaryMessageResId);
		emptyView.setTag(emptyViewResources);

		return emptyView;
	}

	/**
	 * creates and returns an "Empty" view for a List View, containing a textual
	 * and pictorial representation of why the list is empty.
	 */
	public View createEmptyViewForList(int iconResId, int primaryMessageResId, int secondaryMessageResId) {

		// Stays null when inflation runs out of memory, so callers must accept a null result, as
		// createEmptyProfileViewForList does.
		View emptyView = null;

		try {
			emptyView = getLayoutInflater().inflate(R.layout.empty_view_icon_layout, null);

			AQuery aq = new AQuery(emptyView);
			aq.id(R.id.empty_icon).image(iconResId);
			aq.id(R.id.empty_text_primary).text(primaryMessageResId);
			aq.id(R.id.empty_text_secondary).text(secondaryMessageResId);

			// the tag keeps the icon and the two messages shown by this view
			List<Integer> emptyViewResources = new ArrayList<Integer>(3);
			emptyViewResources.add(iconResId);
			emptyViewResources.add(primaryMessageResId);
			emptyViewResources.add(secondaryMessageResId);
			emptyView.setTag(emptyViewResources);

		} catch (OutOfMemoryError err) {
			// OutOfMemoryError is caught so a failed empty view returns null instead of ending the
			// activity.
			err.printStackTrace();
			emptyView = null;
		}

		return emptyView;
	}

	/**
	 * An empty view for a profile's list: the profile header (with its tab buttons) above the
	 * usual empty state, tagged like createEmptyViewForList's view.
	 */
	public View createEmptyProfileViewForList(SoldedexUser user, int iconResId, int primaryMessageResId, int secondaryMessageResId) {
		// Vertical stack: profile header on top, empty state below.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		View header = createProfileHeaderView();
		AQuery aq = new AQuery(header);
		aq.id(R.id.txt_display_name).text(user.getDisplayName());
		aq.id(R.id.txt_user_name).text(user.getUserNameWithAtSign());
		// Goes through the shared fetcher, creating it on first use.
		getImageFetcher().loadThumbnailImage(user.getThumbnailUrl(), aq.id(R.id.img_user_photo).getImageView());
		layout.addView(header);
		View emptyView = createEmptyViewForList(iconResId, primaryMessageResId, secondaryMessageResId);
		// When the empty view could not be built, the layout holds only the header and carries no
		// tag.
		if (emptyView != null) {
			layout.addView(emptyView);
			// Copies the [icon, primary, secondary] list, so code reading the tag treats this view
			// like a plain empty view.
			layout.setTag(emptyView.getTag());
		}
		return layout;
	}

	public View createProfileHeaderView() {
		// Inflated without a parent, so the XML root's layout params are not applied until a
		// caller adds it to a parent.
		return getLayoutInflater().inflate(R.layout.user_profile_header_fragment, null);
	}

	protected int getContentViewId() {
		return CONTENT_VIEW_CONTAINER_ID;
	}

	/**
	 * Lazy, and final so every subclass shares one instance per activity. Fade-in is enabled once,
	 * when the fetcher is created.
	 */
	public final ImageFetcher getImageFetcher() {
		if (imageFetcher != null) {
			return imageFetcher;
		} else {
			imageFetcher = TimeUtils.getImageFetcher(this);
			imageFetcher.setImageFadeIn(true);
			return imageFetcher;
		}
	}

	/**
	 * Queries the MediaStore DATA column for the uri through managedQuery, whose cursor the
	 * activity manages, and returns the path in the first row.
	 */
	protected String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	protected abstract String getTrackingPageName();

	/**
	 * The media arrives as a JSON string extra. The result is null when the extra is absent, or
	 * when parsing fails after the stack trace is printed.
	 */
	protected Media getMediaFromIntent() {
		String mediaJson = getIntent().getStringExtra("com.soldedex.intent.extra.media");
		if (mediaJson != null) {
			try {
				return new Media(new JSONObject(mediaJson));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	protected SoldedexUser getUserFromIntent() {
		String user = getIntent().getStringExtra("com.soldedex.intent.extra.user");
		// The default result when the extra is missing or invalid, so this method never returns
		// null.
		SoldedexUser soldedexUser = SoldedexApi.ANONYMOUS_USER;
		if (user != null) {
			try {
				soldedexUser = new SoldedexUser(new JSONObject(user));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		return soldedexUser;
	}

	/**
	 * setSystemUiVisibility needs API 11; the SDK check below guards it.
	 */
	@SuppressLint("NewApi")
	protected void goFullscreen() {
		// Hides the status bar on every version. On API 11 and up it also dims the system bars to
		// low profile and paints a black background.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public void likeMediaContent(Media mediaItem) {
		// override me
	}

	/**
	 * Returns null when the preference is absent, when its JSON does not parse (the error and the
	 * raw value are logged), or when the parsed user's token is null or equals "" (compareTo
	 * returning 0).
	 */
	public SoldedexUser loadSavedUser() {
		SoldedexUser savedUser = null;
		SharedPreferences savedCredentials = getSharedPreferences("private", MODE_PRIVATE);
		String savedUserString = savedCredentials.getString("soldedex-user", null);

		if (savedUserString != null) {
			try {
				JSONObject savedUserJSON = new JSONObject(savedUserString);
				savedUser = new SoldedexUser(savedUserJSON);
				if (savedUser.getToken() == null || savedUser.getToken().compareTo("") == 0) {
					savedUser = null;
				}
			} catch (JSONException ex) {
				Log.e("prefs", "invalid json soldedex-user in shared preferences - " + ex.getMessage());
				Log.e("prefs", "savedUser value: " + savedUserString);
			}
		}
		return savedUser;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every subclass starts with the title hidden and reconfigures the bar afterwards if it
		// needs to.
		setupActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main_action_bar_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last activity in the task starts AQuery's asynchronous cache cleanup, so
		// closing a child activity leaves the cache alone.
		if (isTaskRoot()) {
			com.androidquery.util.AQUtility.cleanCacheAsync(this);
		}

		// Sends queued Mixpanel events each time an activity is destroyed.
		MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN").flush();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the fetcher's memory cache is cleared; nothing happens when no fetcher or cache
		// exists.
		if (imageFetcher != null && imageFetcher.getImageCache() != null) {
			Log.i("memory", "clearing imageFetcher mem cache");
			imageFetcher.getImageCache().clearMemCache();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_camera:
			// The camera button event is tagged with this page's tracking name before the library
			// opens.
			ButtonTracker.cameraButtonTracker(getTrackingPageName()).track(this);
			startCustomLibraryActivity();
			return true;

		case R.id.menu_refresh:
			// The result is then whatever the superclass returns for the refresh item.
			refreshContent();
			// falls through to the default handling

		default:
			return super.onOptionsItemSelected(item);

		// Though listed after default, a switch matches by value, so home still reaches this case.
		case android.R.id.home:

			// Goes to the target stored on the application, not to a fixed activity.
			showHomeActivity();
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imageFetcher != null) {
			// Drops cached bitmaps while the activity is out of the foreground.
			imageFetcher.getImageCache().clearMemCache();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Adds nothing and passes the superclass result through.
		boolean showMenu = super.onPrepareOptionsMenu(menu);

		return showMenu;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshed on each resume, so SoldedexApi sees the current network type.
		updateConnectionType();

		// When this activity uses list navigation and the bar shows another index, the remembered
		// index is reselected and this class becomes the up target again.
		if (navigationItemIndex >= 0 && getSupportActionBar().getSelectedNavigationIndex() != navigationItemIndex) {
			getSupportActionBar().setSelectedNavigationItem(navigationItemIndex);
			((SoldedexApp) getApplication()).setHomeAsUpTarget(getClass());
		}

		// Reference comparison with the ANONYMOUS_USER object; the saved session is restored only
		// when the in-memory user is anonymous and a saved user with a token exists.
		if (SoldedexApi.getLoggedInUser() == SoldedexApi.ANONYMOUS_USER) {
			Log.e("base", "resuming with anonymous user");
			SoldedexUser savedUser = loadSavedUser();
			if (savedUser != null) {
				SoldedexApi.setLoggedInUser(savedUser);
				Log.e("base", "continuing with user from preferences");
			} else {
				Log.e("base", "continuing with anonymous user");
			}
		}

		// Runs on every resume, so returning to an activity counts as another page view.
		trackPageView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only intents carrying the push-notification extra are tracked, with that extra's string
		// value. The intent is unchanged on a restart, so a later onStart tracks it again.
		if (getIntent().hasExtra("com.soldedex.intent.extra.source.push_notification")) {
			new PushNotificationOpenedParams(getIntent().getStringExtra("com.soldedex.intent.extra.source.push_notification")).track(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (imageFetcher != null) {
			// Closes the fetcher's cache but keeps the fetcher, which getImageFetcher returns
			// again.
			imageFetcher.closeCache();
		}
	}

	/**
	 * Same clearing as onLowMemory for every trim level; the level is not read.
	 */
	@Override
	public void onTrimMemory(int level) {
		if (imageFetcher != null && imageFetcher.getImageCache() != null) {
			Log.i("memory", "clearing imageFetcher mem cache");
			imageFetcher.getImageCache().clearMemCache();
		}
	}

	public void refreshContent() {
		// override me
	}

	public void setContentViewFragment(Fragment contentFragment) {

		// Passing the current fragment again does nothing. Otherwise the fragment is replaced and
		// the change pushed on the back stack, so back restores the previous fragment.
		if (!(contentFragment == currentContentFragment)) {
			currentContentFragment = contentFragment;
			this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, contentFragment).addToBackStack(null).commit();
		}
	}

	/**
	 * prepares the action bar with its beginning settings (title hidden)
	 */
	protected void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}

	protected void showActionBarCustomDrawable(int drawable) {
		// Wraps the drawable in an ImageView and centres it like a custom title.
		ImageView navView = new ImageView(this);
		navView.setImageResource(drawable);

		showActionBarCustomView(navView);
	}

	protected void showActionBarCustomTitle(int stringResourceId) {
		// Single line, ellipsized at the end, styled HeaderLarge; the String overload below does
		// the same.
		TextView navView = new TextView(this);
		navView.setSingleLine();
		navView.setEllipsize(TruncateAt.END);
		navView.setText(stringResourceId);
		navView.setTextAppearance(this, R.style.HeaderLarge);

		showActionBarCustomView(navView);
	}

	protected void showActionBarCustomTitle(String customTitle) {
		TextView navView = new TextView(this);
		navView.setSingleLine();
		navView.setEllipsize(TruncateAt.END);
		navView.setText(customTitle);
		navView.setTextAppearance(this, R.style.HeaderLarge);

		showActionBarCustomView(navView);
	}

	protected void showActionBarCustomView(View customView) {
		ActionBar actionBar = getSupportActionBar();

		ActionBar.LayoutParams customLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		// Clears the horizontal gravity bits and sets centre-horizontal, keeping any vertical
		// bits.
		customLayout.gravity = (customLayout.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;

		actionBar.setCustomView(customView, customLayout);
		// The two-argument form changes only the SHOW_CUSTOM bit and leaves the other display
		// flags as they were.
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	protected void showBackNavigation(int titleResourceId) {
		// Same action-bar result as the String overload, with the title taken from a resource.
		showUpNavigationTitle(titleResourceId);
	}

	protected void showBackNavigation(String customTitle) {
		// Same steps as showUpNavigationTitle, with a literal title string.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(customTitle);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	public void showCustomShareWithMedia(Media vidItem, int shareType) {
		// Removes any existing "dialog" fragment in the same transaction and adds it to the back
		// stack, so only one share dialog shows and back undoes the change; show commits the
		// transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ShareDialogFragment newFragment = new ShareDialogFragment();
		newFragment.setShareType(shareType);
		newFragment.setSoldedexMedia(vidItem);
		newFragment.show(ft, "dialog");
	}

	public void showFeaturedFeed() {

		// Records the destination as a people property before opening tab 1 and finishing.
		MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN").getPeople().set("Android Onboard Destination Feed", "Featured");

		Intent intent = new Intent(this, PersonalFeedActivity.class);
		intent.putExtra("com.soldedex.intent.extra.selected.tab", 1);
		startActivity(intent);
		finish();

	}

	public void showFollowingFeed() {

		// As in showFeaturedFeed, but records "Following" and opens tab 0.
		MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN").getPeople().set("Android Onboard Destination Feed", "Following");

		Intent intent = new Intent(this, PersonalFeedActivity.class);
		intent.putExtra("com.soldedex.intent.extra.selected.tab", 0);
		startActivity(intent);
		finish();

	}

	protected void showHomeActivity() {
		// With CLEAR_TOP, if the target is already in the task, the activities above it are closed
		// instead of stacking a new copy.
		Intent intent = new Intent(this, ((SoldedexApp) getApplication()).getHomeAsUpTarget());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void showTopLevelNavigationInActionBar(int initialNavigationItemIndex) {
		// Switches to list navigation, remembers the index for onResume, and records this class as
		// the up target.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		ActionBar actionBar = getSupportActionBar();

		navigationItemIndex = initialNavigationItemIndex;
		((SoldedexApp) getApplication()).setHomeAsUpTarget(getClass());

		NavigationSpinnerAdapter spinnerAdapter = NavigationSpinnerAdapter.create(this);
		// The adapter serves both as the spinner's items and as its navigation listener.
		actionBar.setListNavigationCallbacks(spinnerAdapter, spinnerAdapter);

		actionBar.setSelectedNavigationItem(initialNavigationItemIndex);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * configures the action bar for an "up navigation" interaction pattern
	 */
	protected void showUpNavigation() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		// An anonymous user gets a sign-in title, and up leads to the login screen.
		if (SoldedexApi.getLoggedInUser() == SoldedexApi.ANONYMOUS_USER) {
			showUpNavigationTitle(R.string.title_navigation_sign_in);
			((SoldedexApp) getApplication()).setHomeAsUpTarget(SocialLoginActivity.class);
		} else {

			Class<?> navigationTarget = ((SoldedexApp) getApplication()).getHomeAsUpTarget();

			// PersonalFeedActivity shows the logo instead of a title. Targets not listed keep only
			// the up arrow, with no title change.
			if (navigationTarget == PersonalFeedActivity.class) {
				actionBar.setDisplayUseLogoEnabled(true);
			} else if (navigationTarget == HotFeedActivity.class) {
				showUpNavigationTitle(R.string.hot_feed_activity);
			} else if (navigationTarget == UserProfileActivity.class) {
				showUpNavigationTitle(R.string.profile_activity);
			} else if (navigationTarget == SearchActivity.class) {
				showUpNavigationTitle(R.string.search_activity);
			} else if (navigationTarget == UserActivityActivity.class) {
				showUpNavigationTitle(R.string.news_activity);
			} else if (navigationTarget == SettingsActivity.class) {
				showUpNavigationTitle(R.string.settings_activity);
			}
		}
	}

	protected final void startAboutActivity() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	protected final void startCustomLibraryActivity() {
		startActivity(new Intent(this, VideoLibraryActivity.class));
	}

	protected final void startEditProfileActivity() {
		startActivity(new Intent(this, EditProfileActivity.class));
	}

	protected final void startFacebookPreferencesActivity() {
		startActivity(new Intent(this, FacebookPreferencesActivity.class));
	}

	/**
	 * shows find friends activity for the given kind of contacts.
	 * 
	 * @param contactKind
	 *            the kind of contacts passed to FindFriendsActivity
	 */
	protected final void startFindFriendsActivity(int contactKind) {
		Intent findFriends = new Intent(this, FindFriendsActivity.class);
		findFriends.putExtra("com.soldedex.intent.extra.contact.kind", contactKind);
		startActivity(findFriends);
	}

	protected final void startLoginActivity() {
		Intent loginActivity = new Intent(this, SocialLoginActivity.class);
		// NEW_TASK with CLEAR_TASK empties the task, so the login screen becomes its only
		// activity.
		loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(loginActivity);
	}

	public void startPersonalFeedActiviy() {

		SoldedexApi.setFirstRun(false);

		// More than two followed users opens the following feed: 3 goes to tab 0, while 2 or fewer
		// goes to the featured tab 1.
		if (SoldedexApi.getLoggedInUser().getFollowingCount() > 2) {
			showFollowingFeed();
		} else {
			showFeaturedFeed();
		}

	}

	protected final void startPrivacySettingsActivity() {
		Intent editProfile = new Intent(this, EditProfileActivity.class);
		// Opens EditProfileActivity with a boolean extra asking for its privacy tab.
		editProfile.putExtra("com.soldedex.intent.extra.tab_privacy", true);
		startActivity(editProfile);
	}

	protected final void startPushSettingsActivity() {
		startActivity(new Intent(this, PushSettingsActivity.class));
	}

	protected final void startSocialSettingsActivity() {
		startActivity(new Intent(this, SocialSettingsActivity.class));
	}

	protected final void startSuggestedUsersActivity() {
		startActivity(new Intent(this, SuggestedUsersActivity.class));
	}

	protected final void startVideoCameraActivity() {
		startActivity(new Intent(this, CameraActivity.class));
	}

	protected void trackPageView() {
		trackPageView(getTrackingPageName());
	}

	public void trackPageView(String currentPage) {
		// A null page name skips both the source-page update and the event; the source page is set
		// before the event is sent.
		if (currentPage != null) {
			((SoldedexApp) getApplication()).setTrackingSourcePage(currentPage);
			new PageViewEvent(currentPage).track(this);
		}
	}

	protected void updateConnectionType() {
		// Stores the active network's type, or 0 when there is no ConnectivityManager or no active
		// network.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeConnection = connectivityManager.getActiveNetworkInfo();
			if (activeConnection != null) {
				SoldedexApi.setConnectionType(activeConnection.getType());
				return;
			}
		}
		SoldedexApi.setConnectionType(0);
	}
}
