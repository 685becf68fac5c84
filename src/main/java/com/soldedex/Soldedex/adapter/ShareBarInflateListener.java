/*
 * Runs once, when a row's share ViewStub inflates. It stores the inflated bar and its three share
 * buttons in the holder and points every one of them at the row's single ShareAction.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldedex.Soldedex.R;

final class ShareBarInflateListener implements ViewStub.OnInflateListener {

    final MediaListAdapter adapter;
    final MediaItemViews holder;

    ShareBarInflateListener(MediaListAdapter adapter, MediaItemViews holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onInflate(final ViewStub stub, final View inflated) { // share bar inflated

        holder.share_bar = inflated;
        holder.share_intent = (ImageButton) inflated.findViewById(R.id.btn_share_intent);
        holder.share_intent.setOnClickListener(holder.share_button_click);
        holder.share_facebook = ((Button) inflated.findViewById(R.id.btn_facebook_share));
        // The Facebook and Twitter buttons carry their network name as a tag under SHARE_TAG_KEY;
        // the intent button carries none.
        holder.share_facebook.setTag(MediaListAdapter.SHARE_TAG_KEY, MediaListAdapter.TAG_FACEBOOK_SHARE);
        holder.share_facebook.setOnClickListener(holder.share_button_click);
        holder.share_twitter = (Button) inflated.findViewById(R.id.btn_twitter_share);
        holder.share_twitter.setTag(MediaListAdapter.SHARE_TAG_KEY, MediaListAdapter.TAG_TWITTER_SHARE);
        holder.share_twitter.setOnClickListener(holder.share_button_click);
    }
}
