/*
 * Shows a media's tags on three pager pages and, for the media's owner, adds a button that opens
 * the add-tag dialog. MediaTagsPagerAdapter writes the thingTags and peopleTags fields as it
 * creates or restores pages. addTagsMedia and refreshContent read those fields, so both check for
 * null until the adapter has run. Tags added in the dialog come back through addTagsMedia and are
 * inserted straight into the lists, with no reload.
 */
package com.soldedex.Soldedex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.fragment.AddTagFragment;
import com.soldedex.Soldedex.fragment.PeopleTagFragment;
import com.soldedex.Soldedex.fragment.ThingTagsFragment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

/**
 * A video's tags (media in the extra): things (tab 0), people (tab 1) and its place on a map
 * (tab 2). The owner of the video can add thing and people tags.
 */
public class MediaTagsActivity extends SoldedexActivityBase implements View.OnClickListener {
	Media media;
	ViewPager pager;
	/**
	 * The adapter sets this field, not this class; it stays null until page 0 has been created or
	 * restored.
	 */
	ThingTagsFragment thingTags = null;
	PeopleTagFragment peopleTags = null;

	@Override
	protected String getTrackingPageName() {
		return "Media Tags";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUpNavigation();
		setContentView(R.layout.media_tags_activity);
		media = getMediaFromIntent();

		pager = (ViewPager) findViewById(R.id.pager);
		// The cast assumes the layout's pager is an InterceptSwipesViewPager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			((InterceptSwipesViewPager) pager).setSwipingEnabled(false);
		pager.setPageMargin(16);
		// All three pages are made at once, so added tags always have their list.
		pager.setOffscreenPageLimit(2);
		// The adapter fills thingTags and peopleTags as it creates the pages.
		pager.setAdapter(new MediaTagsPagerAdapter(this, getSupportFragmentManager()));
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);

		View addTags = findViewById(R.id.btn_add_tags);
		// The button is shown and wired only when the media owner's id equals the logged-in user's
		// id; otherwise it stays as the layout declares it.
		if (media.getUser().getUserId().equals(SoldedexApi.getLoggedInUser().getUserId())) {
			addTags.setVisibility(View.VISIBLE);
			addTags.setOnClickListener(this);
		}
	}

	/**
	 * The add button: the add-tag dialog posts the tags to the server (mode 0) and opens on the
	 * people page when the people tab is shown, otherwise on the things page.
	 */
	@Override
	public void onClick(View v) {
		// A fragment already under the "dialog" tag means a dialog is open, so a second tap does
		// nothing.
		if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			AddTagFragment dialog = new AddTagFragment();
			dialog.setTagModeType(0);
			// Only pager item 1 is people; pages 0 and 2 both give code 0, so a tap while on the
			// place map opens on things.
			dialog.setTagCodeType(pager.getCurrentItem() == 1 ? 1 : 0);
			dialog.setSoldedexMedia(media);
			dialog.show(ft, "dialog");
		}
	}

	/**
	 * Called by the add-tag dialog as it posts: the new tags go to the top of their lists.
	 */
	@Override
	public void addTagsMedia(Media vm, List<String> taggedFriends, List<Map<String, SoldedexUser>> addedFriends, List<Place> location) {
		// The strings in taggedFriends go to the thing list and the maps in addedFriends go to the
		// people list.
		if (thingTags != null)
			thingTags.insertThingTags(taggedFriends);
		if (peopleTags != null)
			peopleTags.insertPeopleTags(addedFriends);
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// Each list is asked to refresh, and a list whose page does not exist yet is skipped.
		if (thingTags != null)
			thingTags.refreshContentList();
		if (peopleTags != null)
			peopleTags.refreshContentList();
	}
}
