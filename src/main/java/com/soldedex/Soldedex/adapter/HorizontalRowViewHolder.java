/*
 * Plain holder for a row's title, subtitle and its HorizontalListView.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.TextView;

import com.soldedex.Soldedex.view.HorizontalListView;

final class HorizontalRowViewHolder {
    public TextView title;
    public TextView subtitle;
    public HorizontalListView list;
}
