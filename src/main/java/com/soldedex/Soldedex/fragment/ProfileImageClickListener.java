/*
 * Opens the full-size profile photo when the header thumbnail is tapped, hiding the list so the
 * overlay takes its place; BigImageCloseListener reverses this.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class ProfileImageClickListener implements View.OnClickListener {
	final UserProfileFragment fragment;

	ProfileImageClickListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public final void onClick(View v) {
		fragment.bigImage.setVisibility(View.VISIBLE);
		fragment.getListView().setVisibility(View.GONE);
	}
}
