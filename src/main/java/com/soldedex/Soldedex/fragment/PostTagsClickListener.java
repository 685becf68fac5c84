/*
 * Forwards clicks on the add-tag dialog's post button to AddTagFragment.doPostTags, with no checks
 * of its own.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * The add-tag dialog's post button.
 */
final class PostTagsClickListener implements View.OnClickListener {
	final AddTagFragment fragment;

	PostTagsClickListener(AddTagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.doPostTags();
	}
}
