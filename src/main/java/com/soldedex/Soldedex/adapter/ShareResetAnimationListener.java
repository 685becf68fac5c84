/*
 * Listener for a row's share-bar slide-out that sets the bar GONE when the animation ends.
 * ShareToggleClickListener treats only a GONE or uninflated bar as closed, so until the end a tap
 * still sees it as open.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;
import android.view.animation.Animation;

final class ShareResetAnimationListener implements Animation.AnimationListener {

    final MediaListAdapter adapter;
    final MediaItemViews holder;

    ShareResetAnimationListener(MediaListAdapter adapter, MediaItemViews holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // setting view back to gone must wait for animation to complete
        holder.share_bar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
