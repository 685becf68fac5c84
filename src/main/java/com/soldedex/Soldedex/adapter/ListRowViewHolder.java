/*
 * Plain holder for a row's title, footer, thumbnail image and HorizontalListView.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.view.HorizontalListView;

final class ListRowViewHolder {
    public TextView title;
    public TextView footer;
    public ImageView thumbnail;
    public HorizontalListView list;
}
