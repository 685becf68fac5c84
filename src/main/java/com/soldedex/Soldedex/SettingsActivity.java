/*
 * Lists the settings entries from a string array and maps each tapped row position to a screen,
 * with row 8 signing out. The switch must follow the array's order, and positions past 8 do
 * nothing. The refresh item is removed from the menu because this list has nothing to reload.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.facebook.Session;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;

import org.json.JSONObject;

/**
 * Top-level entry 5: a list whose rows, in the order of R.array.settings_entries, open the
 * settings screens or sign out.
 */
public class SettingsActivity extends SoldedexActivityBase implements AdapterView.OnItemClickListener {

	@Override
	protected String getTrackingPageName() {
		return "Settings";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTopLevelNavigationInActionBar(5);

		// The list is built in code and becomes the whole content view, so no layout file is used.
		ListView list = new ListView(this);
		list.setAdapter(ArrayAdapter.createFromResource(this, R.array.settings_entries, android.R.layout.simple_list_item_1));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startEditProfileActivity();
			break;
		case 1:
			startPrivacySettingsActivity();
			break;
		case 2:
			startPushSettingsActivity();
			break;
		case 3:
			startSocialSettingsActivity();
			break;
		case 4:
			startFacebookPreferencesActivity();
			break;
		case 5:
			startFindFriendsActivity(IntentHelper.EXTRA_CONTACT_KIND_DEFAULT);
			break;
		case 6:
			startSuggestedUsersActivity();
			break;
		case 7:
			startAboutActivity();
			break;
		case 8:
			// Sign out: the saved user, the linked Twitter and Facebook identities and the Facebook
			// session go (after a restart, the SDK's saved token, which no active session holds), and
			// login opens.
			clearSavedCredentials();
			// It must be the shared ANONYMOUS_USER instance and not an equal copy, because
			// SoldedexApi.send compares by reference to decide whether to add the Authorization
			// header.
			SoldedexApi.setLoggedInUser(SoldedexApi.ANONYMOUS_USER);
			SoldedexApi.setTwitterIdentity(new SoldedexIdentity(new JSONObject()));
			SoldedexApi.setFacebookIdentity(new SoldedexIdentity(new JSONObject()));
			SoldedexApi.facebook.setAccessToken(null);
			Session session = Session.getActiveSession();
			(session != null ? session : new Session(this)).closeAndClearTokenInformation();
			// Login opens only after all the state above has been cleared.
			startLoginActivity();
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.removeItem(R.id.menu_refresh);
		return true;
	}
}
