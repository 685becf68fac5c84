/*
 * Inflates a layout that already contains the metadata fragment, switches that fragment to edit
 * mode and wires the save button to EditMediaSaveClickListener. Tag results that reach
 * addTagsMedia are forwarded into the same fragment.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;

import com.soldedex.Soldedex.fragment.EditMediaMetadataFragment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.List;
import java.util.Map;

/**
 * Edits the title, description, tags, place and privacy of one's own video (data = media URL, the
 * media in the extra). Saving returns the edited media to the opener as RESULT_OK.
 */
public class EditMediaActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Edit Media";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackNavigation(R.string.title_edit_media);
		// The layout holds the fragment (R.id.edit_media_frag) and the save button.
		setContentView(R.layout.edit_media_activity);
		// Has to run after setContentView, since the fragment exists only once the layout is
		// inflated.
		getEditMediaFragment().setActiveModeType(EditMediaMetadataFragment.EDIT_MODE);
		findViewById(R.id.btn_save_updates).setOnClickListener(new EditMediaSaveClickListener(this));
	}

	/**
	 * Looked up on every call instead of cached, so it returns whichever instance the manager
	 * holds after re-creation.
	 */
	private EditMediaMetadataFragment getEditMediaFragment() {
		return (EditMediaMetadataFragment) getSupportFragmentManager().findFragmentById(R.id.edit_media_frag);
	}

	@Override
	public void addTagsMedia(Media vm, List<String> taggedFriends, List<Map<String, SoldedexUser>> addedFriends, List<Place> location) {
		// The tagged friends, added friends and place go straight to the fragment, which holds the
		// media being edited.
		getEditMediaFragment().insertThingTagsMedia(vm, taggedFriends, addedFriends, location);
	}

	/**
	 * Up leaves without saving.
	 */
	@Override
	protected void showHomeActivity() {
		finish();
	}
}
