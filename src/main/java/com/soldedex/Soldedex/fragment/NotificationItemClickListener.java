/*
 * Opens the screen for a tapped notification row. It looks the item up in the adapter by position
 * and asks IntentHelper for a matching intent. It starts that intent from the notifications
 * fragment, reached through the callback that built this listener.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.model.ActivityItem;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener {

    final NotificationListAdapter adapter;
    final NotificationsCallback callback;

    NotificationItemClickListener(NotificationsCallback callback, NotificationListAdapter adapter) {
        this.callback = callback;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ActivityItem notification = adapter.getItemAt(position);
        // A row with no item is ignored. An item with no matching intent is only logged, with its
        // JSON.
        if (notification != null) {
            Intent intent = IntentHelper.buildIntentForActivity(callback.fragment.getActivity(), notification, true);
            if (intent == null) {
                Log.e("notification", "unable to handle this notification: " + notification.getJson().toString());
            } else {
                callback.fragment.startActivity(intent);
            }
        }
    }

}
