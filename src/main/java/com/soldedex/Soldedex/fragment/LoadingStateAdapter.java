/*
 * Adapter with a fixed single disabled row: a centred ProgressBar inside a FrameLayout sized from
 * the fragment's empty-view dimensions.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * One row with a spinner, shown below the profile header while a tab's first page loads; the
 * fragment gives its size, as it does for EmptyViewAdapter.
 */
final class LoadingStateAdapter extends BaseAdapter {
	private final UserProfileFragment fragment;
	private final Activity activity;

	LoadingStateAdapter(UserProfileFragment fragment, Activity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// Always one row, whatever the data, so the list shows exactly the spinner.
		return 1;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Disabled, so the spinner row cannot be clicked or selected.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled row keeps the size it was built with; the fragment's sizes are read only
			// when a row is first built.
			return convertView;
		}
		// Before the list is laid out the sizes are 0: the row then wraps the spinner.
		int width = fragment.getEmptyViewLayoutWidth();
		int height = fragment.getEmptyViewLayoutHeight();
		FrameLayout row = new FrameLayout(activity);
		// Example: a measured 0 x 0 gives MATCH_PARENT width and WRAP_CONTENT height, while 720 x
		// 400 gives a row of exactly that size.
		row.setLayoutParams(new AbsListView.LayoutParams(width > 0 ? width : AbsListView.LayoutParams.MATCH_PARENT,
				height > 0 ? height : AbsListView.LayoutParams.WRAP_CONTENT));
		row.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return row;
	}
}
