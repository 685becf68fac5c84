/*
 * Caches one notification row's views in the row's tag; the two buttons are set only for
 * follow-request rows.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationViewHolder {
    protected ImageView thumbnail;
    protected TextView message;
    protected TextView timeAgo;
    protected ImageButton approveButton;
    protected ImageButton declineButton;
}
