/*
 * Starts declining a follow request when the decline button is clicked. It builds an
 * ApproveRequest for the row's sender with false, shows a progress dialog through the adapter's
 * shared AQuery, and posts the call, handing the reply to DeclineRequestCallback.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.ApproveRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.ViewUtils;

final class DeclineRequestClickListener implements View.OnClickListener {
    final NotificationListAdapter adapter;
    final SoldedexUser user;
    final ActivityItem item;
    final NotificationViewHolder holder;

    DeclineRequestClickListener(NotificationListAdapter notificationListAdapter, SoldedexUser user, ActivityItem item, NotificationViewHolder holder) {
        this.adapter = notificationListAdapter;
        this.user = user;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ApproveRequest request = new ApproveRequest(this.user.getUserId(), false);
        this.adapter.viewFinder.progress(ViewUtils.getProgresssDialogWithMessage(this.adapter.activity, R.string.msg_updating_profile_progress));
        // The callback gets this listener so it can reach the adapter, item and holder of the
        // clicked row.
        SoldedexApi.post(this.adapter.viewFinder, request, new DeclineRequestCallback(this, request));
    }
}
