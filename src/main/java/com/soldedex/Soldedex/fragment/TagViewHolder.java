package com.soldedex.Soldedex.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a tag row's thumbnail and title views; TagListAdapter stores it as the row's view tag.
 */
final class TagViewHolder {
    ImageView thumbnail;
    TextView titleView;
}
