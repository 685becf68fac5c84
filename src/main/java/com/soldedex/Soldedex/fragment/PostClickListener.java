/*
 * Forwards a click on the explore screen's post button to the fragment's onPostButtonClick, which
 * picks the next onboarding screen.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class PostClickListener implements View.OnClickListener {
    final OnBoardExploreFragment fragment;

    PostClickListener(OnBoardExploreFragment onBoardExploreFragment) {
        this.fragment = onBoardExploreFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onPostButtonClick();
    }
}
