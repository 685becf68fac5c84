/*
 * Handles taps in a grouped like-or-comment row's horizontal list: the tapped ActivityItem's
 * object id is passed to IntentHelper.buildViewMediaIntent and the resulting intent is started
 * from the feed adapter's activity.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.model.ActivityItem;

final class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFeedAdapter feed;

    VideoItemClickListener(ActivityFeedAdapter feed) {
        this.feed = feed;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
        ActivityItem activity = (ActivityItem)adapterView.getItemAtPosition(itemIndex);
        feed.context.startActivity(IntentHelper.buildViewMediaIntent(feed.context, activity.getObjectId()));
    }
}
