/*
 * Caches a row's thumbnail, badge and overlay views so rebinding skips view lookups.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;

final class FxViewHolder {
	ImageView thumbnail;
	ImageView badge;
	ImageView overlay;
}
