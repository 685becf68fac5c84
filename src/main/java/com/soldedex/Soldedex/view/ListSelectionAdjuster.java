/*
 * Callback that adjusts a list item's selection bounds, given as a Rect.
 */
package com.soldedex.Soldedex.view;

import android.graphics.Rect;

public abstract interface ListSelectionAdjuster {
	public abstract void adjustListItemSelectionBounds(Rect paramRect);
}
