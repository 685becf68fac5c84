/*
 * Plain holder with no behavior; both fields stay null until an adapter sets them.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;

/**
 * Holds the thumbnail and overlay image views of one fx_list_item row.
 */
final class FxThumbnailViewHolder {
    ImageView thumbnail;
    ImageView thumbnailOverlay;
}
