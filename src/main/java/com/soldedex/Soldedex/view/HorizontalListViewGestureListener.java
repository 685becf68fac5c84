/*
 * Receives gestures from a GestureDetector and applies them to a HorizontalListView. Scrolls shift
 * the list's mNextX and request a layout. Taps and long presses are hit-tested against the visible
 * children and reported through the list's click, long-click and selection callbacks.
 */
package com.soldedex.Soldedex.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;
	public boolean flinged;

	private HorizontalListViewGestureListener(HorizontalListView horizontalListView) {
		this.listView = horizontalListView;
	}

	HorizontalListViewGestureListener(HorizontalListView horizontalListView, byte b) {
		this(horizontalListView);
	}

	@Override
	public final boolean onDown(MotionEvent motionEvent) {
		return listView.onDown(motionEvent);
	}

	@Override
	public final boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
		// Set on every fling and never cleared in this class.
		flinged = true;
		return listView.onFling(motionEvent1, motionEvent2, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent motionEvent) {
		// The adapter position of child i is mLeftViewIndex + 1 + i; with mLeftViewIndex 3, the
		// third child (i = 2) is position 6.
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = listView.getChildAt(i);
			if (listView.isEventWithinView(motionEvent, view)) {
				if (listView.mOnItemLongClicked != null) {
					listView.mOnItemLongClicked.onItemLongClick(listView, view,
							listView.mLeftViewIndex + 1 + i, listView.mAdapter.getItemId(i + (listView.mLeftViewIndex + 1)));
				}
				break;
			}
		}
	}

	@Override
	public final boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
		synchronized (listView) {
			listView.mNextX += (int) velocityX;
		}
		listView.requestLayout();
		// Claims the scroll only when horizontal movement dominates; values 10 and 30 return
		// false.
		return Math.abs(velocityX) > Math.abs(velocityY);
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		for (int i = 0; i < listView.getChildCount(); i++) {
			View localView = listView.getChildAt(i);
			if (listView.isEventWithinView(motionEvent, localView)) {
				if (listView.mOnItemClicked != null) {
					listView.mOnItemClicked.onItemClick(listView, localView, 
							listView.mLeftViewIndex + 1 + i, listView.mAdapter.getItemId(listView.mLeftViewIndex + 1 + i));
				}
				int selectedIndex = listView.mSelectedIndex;
				int leftViewIndex = listView.mLeftViewIndex;
				// Selection fires even without a click listener, after any click callback.
				listView.fireOnItemSelected(listView.mLeftViewIndex + 1 + i, localView);
				break;
			}
		}
		// The tap is reported consumed even when it hits no child.
		return true;
	}
}
