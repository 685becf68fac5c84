/*
 * Checks a video's tags screen and tag editing against the test server: users, videos, follows and
 * places are made through register(), upload(), call() and server.addPlace(), and each screen is
 * built from the intent the previous one queued. The tags screen lists thing tags and people tags
 * and shows the place as the first marker on its third tab's map. Suggestions load asynchronously,
 * so each step waits for its list before tapping, and what was saved is read back from the server.
 */
package com.soldedex.Soldedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.fragment.PlaceMapFragment;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.model.TagSummary;
import com.soldedex.Soldedex.model.UserTag;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * A video's tags: its things, people and place, and adding them to one's own video.
 */
public class TagsTest extends AppTestBase {

	@Test
	public void viewsAVideosThingsPeopleAndPlace() throws Exception {
		JSONObject owner = register("owner", "pw");
		String bobId = register("bob", "pw").getString("userId");
		// upload() takes name–value pairs; the space-separated "cat dog" gives the two thing tags
		// counted below.
		String id = upload(owner, "tags", "cat dog", "peopleTags", "bob", "location", "Park", "lat", "34.05",
				"long", "-118.25").getString("mediaId");
		setLoggedInUser(register("ann", "pw"));

		MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
				IntentHelper.buildViewMediaIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
		waitUntil(() -> page.media != null);
		MediaTagsActivity tags = openTags(page);
		waitUntil(() -> tags.thingTags.getListAdapter() != null && tags.peopleTags.getListAdapter() != null);
		assertEquals(2, tags.thingTags.getListAdapter().getCount());
		assertEquals(1, tags.peopleTags.getListAdapter().getCount());

		tags.peopleTags.getListView().performItemClick(null, 0, 0);
		Intent profile = shadowOf(tags).getNextStartedActivity();
		assertEquals("soldedex://user/profile/id:" + bobId, profile.getDataString());
		Robolectric.buildActivity(UserProfileActivity.class, profile).setup();

		OverlayItem pin = pin(tags);
		assertEquals("Park", pin.getTitle());
		// The place's degrees are times one million in E6 form: 34.05 gives 34050000 and -118.25
		// gives -118250000.
		assertEquals(34050000, pin.getPoint().getLatitudeE6());
		assertEquals(-118250000, pin.getPoint().getLongitudeE6());
	}

	@Test
	public void addsThingsPeopleAndAPlaceToOnesOwnVideo() throws Exception {
		JSONObject owner = register("owner", "pw");
		String bobId = register("bob", "pw").getString("userId");
		// Another user's "sunset" tag is the one suggestion the add-tag dialog's first page must
		// list.
		upload(register("carl", "pw"), "tags", "sunset");
		// Following this user makes them the one suggestion on the people page.
		call("POST", "/user/setfollow", owner.getString("token"), "userIds", bobId);
		String id = upload(owner, "title", "Walk", "lat", "34.05", "long", "-118.25").getString("mediaId");
		// Only the park near the device location set below may be suggested; Central Park is far
		// away, and the place list must hold exactly one entry.
		String parkId = server.addPlace("Griffith Park", 34.055, -118.25);
		server.addPlace("Central Park", 40.78, -73.97);
		// Points facebook_graph_base at the server that holds the places added above.
		RuntimeEnvironment.getApplication().getSharedPreferences("private", 0).edit()
				.putString("facebook_graph_base", "http://127.0.0.1:8089").commit();
		setLoggedInUser(owner);
		Location here = new Location("gps");
		here.setLatitude(34.05);
		here.setLongitude(-118.25);
		// Location is static state, so the finally block clears it even when an assertion fails.
		SoldedexApi.setLocation(here);
		try {
			MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
					IntentHelper.buildViewMediaIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
			waitUntil(() -> page.media != null);
			page.controller.getView().findViewById(R.id.btn_tag).performClick();
			// made again, as after a rotation, before the tags are added
			MediaTagsActivity tags = Robolectric.buildActivity(MediaTagsActivity.class, shadowOf(page).getNextStartedActivity())
					.setup().recreate().get();
			TextView none = tags.peopleTags.getListView().getEmptyView().findViewById(R.id.empty_text_primary);
			assertEquals(tags.getString(R.string.empty_media_people), none.getText().toString());
			tags.findViewById(R.id.btn_add_tags).performClick();
			View dialog = dialogView(tags);
			// The picked tag is followed by "beach" typed as a new one, and the lists show them in
			// that order.
			pick(dialog, R.id.tag_list, 1, "sunset");
			((EditText) dialog.findViewById(R.id.edit_text)).append("beach");
			dialog.findViewById(R.id.btn_tag_people).performClick();
			pick(dialog, R.id.people_list, 1, "bob");
			dialog.findViewById(R.id.btn_tag_post).performClick();
			assertEquals("sunset", ((UserTag) tags.thingTags.getListAdapter().getItem(0)).getTag());
			assertEquals("beach", ((UserTag) tags.thingTags.getListAdapter().getItem(1)).getTag());
			assertEquals(bobId, ((SoldedexUser) tags.peopleTags.getListAdapter().getItem(0)).getUserId());
			// Both the two thing tags and the one person must reach the server, read back without
			// a token.
			waitUntil(() -> call("POST", "/media/tags", null, "mediaId", id).getJSONArray("data").length() == 2
					&& call("POST", "/media/tags", null, "mediaId", id, "TagTypeCode", "1").getJSONArray("tags").length() == 1);

			page.controller.getView().findViewById(R.id.btn_flag_or_edit).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs what the click left queued, so the edit intent is there
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent editIntent = shadowOf(page).getNextStartedActivity();
			EditMediaActivity edit = Robolectric.buildActivity(EditMediaActivity.class, editIntent).setup().get();
			edit.findViewById(R.id.btn_share_location).performClick();
			View places = dialogView(edit);
			pick(places, R.id.place_list, 1, "Griffith Park");
			places.findViewById(R.id.btn_tag_post).performClick();
			edit.findViewById(R.id.btn_save_updates).performClick();
			waitUntil(edit::isFinishing);
			// Robolectric does not deliver the editor's result itself, so it is handed to the
			// video page here.
			shadowOf(page).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
			assertEquals(parkId, call("POST", "/v1/media/" + id, null).getJSONObject("media").getString("place_id"));

			// A fresh tags screen must map the new place: 34.055 degrees is 34055000 in E6.
			OverlayItem pin = pin(openTags(page));
			assertEquals("Griffith Park", pin.getTitle());
			assertEquals(34055000, pin.getPoint().getLatitudeE6());
		} finally {
			SoldedexApi.setLocation(null);
		}
	}

	/** The tags screen, opened with the tag button of the video page. */
	private static MediaTagsActivity openTags(MediaItemActivity page) {
		page.controller.getView().findViewById(R.id.btn_tag).performClick();
		return Robolectric.buildActivity(MediaTagsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	/** The marker that the place tab put on its map. */
	private static OverlayItem pin(MediaTagsActivity tags) {
		PlaceMapFragment place = tab(tags, 2);
		// The first overlay holds the place markers, and its item 0 is the place's marker.
		return ((ItemizedOverlay<?>) place.getMapView().getOverlays().get(0)).getItem(0);
	}

	/** The add-tag dialog's view, once the screen has shown it. */
	private static View dialogView(FragmentActivity activity) throws Exception {
		// The fragment is found first and its view may come later, so both are waited for.
		waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null
				&& activity.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
		return activity.getSupportFragmentManager().findFragmentByTag("dialog").getView();
	}

	/** Waits for the suggestions of a dialog page, checks their count and taps the first, named one. */
	private static void pick(View dialog, int listId, int count, String name) throws Exception {
		ListView list = (ListView) dialog.findViewById(listId);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		assertEquals(name, nameOf(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
	}

	private static String nameOf(Object item) {
		// Anything that is neither a TagSummary nor a Place is taken as a SoldedexUser.
		return item instanceof TagSummary ? ((TagSummary) item).getTag()
				: item instanceof Place ? ((Place) item).getName() : ((SoldedexUser) item).getUserName();
	}
}
