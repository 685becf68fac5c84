/*
 * Caches a grid row's thumbnail and label views in the row's tag.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class ExploreViewHolder {
    ImageView thumbnail;
    TextView label;
}
