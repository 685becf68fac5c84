/*
 * Waits for the explore grid's first layout, when its measured height is known, then sets the
 * shared thumbHeight and loads the grid.
 */
package com.soldedex.Soldedex.fragment;

import android.view.ViewTreeObserver;

final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final OnBoardExploreFragment fragment;

    GridLayoutListener(OnBoardExploreFragment onBoardExploreFragment) {
        this.fragment = onBoardExploreFragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first, so later layout passes do not rebuild the adapter.
        this.fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Example: a measured height of 640 gives (640 - 40) / 3 = 200.
        OnBoardExploreFragment.thumbHeight = (this.fragment.gridView.getMeasuredHeight() - 40) / 3;
        this.fragment.loadOnBoardExplore();
    }
}
