/*
 * Forwards a click on the onboarding explore screen's back button to the fragment's
 * onBackButtonClick method.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final OnBoardExploreFragment fragment;

    BackClickListener(OnBoardExploreFragment onBoardExploreFragment) {
        this.fragment = onBoardExploreFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBackButtonClick();
    }
}
