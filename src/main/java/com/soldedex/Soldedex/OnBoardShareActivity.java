/*
 * Reads every contact email on the device into one list and shows it through OnBoardShareAdapter
 * with a text filter. Taps build a set of chosen addresses. Send posts one invite for the whole
 * set along with the posted media, then moves on to finding friends. Skip moves on the same way
 * without posting.
 */
package com.soldedex.Soldedex;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.InviteEmailParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Account;
import com.soldedex.Soldedex.model.SoldedexMedia;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Onboarding, after the first post: the user types to filter the phone's contacts, taps the ones to
 * invite (a second tap drops one) and sends them the posted video (EXTRA_MEDIA); then, as after
 * skipping, the friends to follow.
 */
public class OnBoardShareActivity extends SoldedexActivityBase implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Filled once in onCreate and handed to the adapter; its size is sent with each invite.
	 */
	private final List<Account> contacts = new ArrayList<Account>();
	/**
	 * A set stops duplicates, so two contacts sharing one address count once. Its insertion order
	 * makes the summary list addresses in the order they were tapped.
	 */
	private final LinkedHashSet<String> selectedEmails = new LinkedHashSet<String>();
	private OnBoardShareAdapter adapter;
	private TextView selectedText;

	@Override
	protected String getTrackingPageName() {
		return "Onboard Share";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.on_board_share_activity);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.title_invite_friends);

		// Contacts must load before the adapter is built, because the adapter copies the list when
		// it is constructed.
		loadContacts();
		adapter = new OnBoardShareAdapter(this, contacts);
		ListView list = (ListView) findViewById(R.id.list_contacts);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		((EditText) findViewById(R.id.txt_contact_filter)).addTextChangedListener(this);
		selectedText = (TextView) findViewById(R.id.txt_invite_selected);
		findViewById(R.id.btn_send_invite).setOnClickListener(this);
		findViewById(R.id.btn_skip_invite).setOnClickListener(this);
	}

	private void loadContacts() {
		// Asks for the name and then the address, sorted by name, so column 0 is the name and
		// column 1 the email as read below. This runs on the main thread.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA },
				null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
		// If the provider returns no cursor, the list stays empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String email = cursor.getString(1);
			// Rows without an address are dropped; a contact with two addresses gives two rows.
			if (!TextUtils.isEmpty(email)) {
				contacts.add(new Account(email, cursor.getString(0)));
			}
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the filtered rows the adapter shows, not the contacts list.
		String email = adapter.getItem(position).getEmail();
		// remove returns false when the address was not chosen, so one tap adds it and the next
		// drops it: tapping a, b, a leaves only b.
		if (!selectedEmails.remove(email)) {
			selectedEmails.add(email);
		}
		// An empty set clears the summary; otherwise a and b are joined as "a, b" into the format
		// string.
		selectedText.setText(selectedEmails.isEmpty() ? "" : getString(R.string.format_invite_selected, TextUtils.join(", ", selectedEmails)));
	}

	@Override
	public void onClick(View view) {
		// Both buttons lead here, but only send with at least one address posts.
		if (view.getId() == R.id.btn_send_invite && !selectedEmails.isEmpty()) {
			// The media arrives as JSON in the intent and is rebuilt as a SoldedexMedia for the
			// request.
			final InviteEmailParams params = new InviteEmailParams(new ArrayList<String>(selectedEmails),
					new SoldedexMedia(getMediaFromIntent().getJson()), contacts.size());
			// The application context keeps the reply once this screen has finished.
			SoldedexApi.post(new AQuery(getApplicationContext()), params, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject result, AjaxStatus status) {
					// Tracking is recorded only for a reply the params judge successful; a failed
					// post changes nothing on this screen.
					if (result != null && params.isSuccessfulResult(result)) {
						params.track(getApplicationContext());
					}
				}
			});
		}
		// Runs at once without waiting for the reply, for send, for skip, and for send with
		// nothing chosen.
		startFindFriendsActivity();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke starts a new filter pass over the adapter's contacts.
		adapter.getFilter().filter(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The camera and refresh items are taken off the inherited menu on this screen.
		menu.removeItem(R.id.menu_camera);
		menu.removeItem(R.id.menu_refresh);
		return true;
	}
}
