/*
 * Opens the screen for an activity tapped in a grouped-follow row's horizontal list, building the
 * intent with IntentHelper.buildIntentForActivity and starting it from the feed adapter's
 * activity.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.model.ActivityItem;

final class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFeedAdapter feed;

    FeedItemClickListener(ActivityFeedAdapter feed) {
        this.feed = feed;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
        // The cast relies on the list's adapter having been built from the group's ActivityItem
        // list.
        ActivityItem activity = (ActivityItem)adapterView.getItemAtPosition(itemIndex);
        Intent intent = IntentHelper.buildIntentForActivity(feed.context, activity, false);
        feed.context.startActivity(intent);
    }
}
