/*
 * Closes the full-size profile photo overlay when tapped, hiding the image and showing the list
 * again, the same swap handleOnBackPressed makes.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class BigImageCloseListener implements View.OnClickListener {
	final UserProfileFragment fragment;

	BigImageCloseListener(UserProfileFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
	public final void onClick(View v) {
		fragment.bigImage.setVisibility(View.GONE);
		fragment.getListView().setVisibility(View.VISIBLE);
	}
}
