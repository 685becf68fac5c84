/*
 * Toggles a row's share bar while keeping at most one row as the adapter's shareHolder. Each tap
 * first folds away the previously recorded row's bar and records this row. It then either opens
 * this row's bar, inflating the stub on first use, sliding it in over 100 ms and graying the share
 * button, or starts the slide-out if the bar is still showing.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.view.ViewUtils;

final class ShareToggleClickListener implements View.OnClickListener {

    final MediaListAdapter adapter;
    final MediaItemViews holder;

    ShareToggleClickListener(MediaListAdapter adapter, MediaItemViews holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // After this block shareHolder is this row, and its bar is inflated before the method
        // returns, so later resets never meet an uninflated bar.
        if (adapter.shareHolder == null) {// first selection
            adapter.shareHolder = holder;
        } else {
            adapter.resetShareButton(adapter.shareHolder); // re-set last one
            adapter.shareHolder = holder; // set NEW one
        }
        // A bar counts as closed when it was never inflated or is GONE. During a slide-out it is
        // still visible, so the else branch runs again.
        if ((adapter.shareHolder.share_bar == null) || (adapter.shareHolder.share_bar.getVisibility() == View.GONE)) {
            if (adapter.shareHolder.share_bar == null) {
                adapter.shareHolder.share_bar = adapter.shareHolder.share_bar_stub.inflate();
            }
            adapter.shareHolder.share_bar_stub.setVisibility(View.VISIBLE);

            final Animation anim = AnimationUtils.makeInAnimation(adapter.context, true);
            anim.setDuration(100); // 100 ms
            anim.setInterpolator(new DecelerateInterpolator());
            adapter.shareHolder.share_bar.startAnimation(anim);

            ViewUtils.setBackgroundResourcePreservingPadding(adapter.shareHolder.share_button,
                    R.drawable.btn_gray);
        } else {
            adapter.resetShareButton(adapter.shareHolder);
        }
    }
}
