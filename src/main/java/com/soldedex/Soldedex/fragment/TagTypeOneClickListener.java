/*
 * Switches the add-tag dialog to tag code 1. tagCodeType is set first, so the highlighting, the
 * page switch and the data fetch all run with the new value.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Shows the people-tag page (tag code 1) of the add-tag dialog.
 */
final class TagTypeOneClickListener implements View.OnClickListener {
	final AddTagFragment fragment;

	TagTypeOneClickListener(AddTagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.tagCodeType = 1;
		fragment.hilightTagButtons();
		fragment.switchTagView();
		fragment.fetchTagsData();
	}
}
