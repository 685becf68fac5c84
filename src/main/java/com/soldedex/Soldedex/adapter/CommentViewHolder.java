/*
 * Caches the three child views of a comment row so CommentAdapter skips repeated lookups.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {
    protected ImageView thumbnail;
    protected TextView text;
    protected TextView timeAgo;
}
