/*
 * Callback told when a horizontal list fling ends, with direction and velocity.
 */
package com.soldedex.Soldedex.view;

public abstract interface OnHorizontalListViewFlingListener {
	public abstract void onHorizontalListViewFlingFinished(int direction, int velocity);
}
