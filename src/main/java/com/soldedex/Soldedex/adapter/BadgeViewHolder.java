/*
 * Plain holder grouping a title, a subtitle and a thumbnail view.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BadgeViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView thumbnail;
}
