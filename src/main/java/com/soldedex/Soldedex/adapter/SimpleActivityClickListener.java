/*
 * Starts the screen for one activity when a single-line feed row is clicked; the item is fixed at
 * construction, so ActivityFeedAdapter creates a new listener on every bind.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.model.ActivityItem;

final class SimpleActivityClickListener implements View.OnClickListener {
    final ActivityItem activity;
    final ActivityFeedAdapter feed;

    SimpleActivityClickListener(ActivityFeedAdapter feed, ActivityItem comment) {
        this.feed = feed;
        activity = comment;
    }

    @Override
    public final void onClick(View view) {
        feed.context.startActivity(IntentHelper.buildIntentForActivity(feed.context, activity, false));
    }
}
