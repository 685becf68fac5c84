/*
 * Holds the thumbnail, badge and overlay images cached in a view's tag.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;

final class ThumbnailViewHolder {
    ImageView thumbnail;
    ImageView badge;
    ImageView overlay;
}
