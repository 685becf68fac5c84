/*
 * Handles a save click by finding the metadata fragment in the activity and having it apply the
 * edits.
 */
package com.soldedex.Soldedex;

import android.view.View;

import com.soldedex.Soldedex.fragment.EditMediaMetadataFragment;

final class EditMediaSaveClickListener implements View.OnClickListener {
	final EditMediaActivity activity;
	
	EditMediaSaveClickListener(final EditMediaActivity activity) {
		super();
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// The cast assumes the fragment under edit_media_frag is an EditMediaMetadataFragment;
		// with no fragment attached, the next line throws NullPointerException.
		EditMediaMetadataFragment editMediaFrag = (EditMediaMetadataFragment)activity.getSupportFragmentManager().findFragmentById(R.id.edit_media_frag);
		editMediaFrag.updateEditedMedia();				
	}
}
