/*
 * Switches the add-tag dialog to tag code 0. The code is stored before the highlight, view switch
 * and fetch calls, so all three see it.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Shows the thing-tag page (tag code 0) of the add-tag dialog.
 */
final class TagTypeZeroClickListener implements View.OnClickListener {
	final AddTagFragment fragment;

	TagTypeZeroClickListener(AddTagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.tagCodeType = 0;
		fragment.hilightTagButtons();
		fragment.switchTagView();
		fragment.fetchTagsData();
	}
}
