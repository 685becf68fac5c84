/*
 * Caches a place row's name and icon views so rebinding skips lookups.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaceViewHolder {
	TextView name;
	ImageView icon;
}
