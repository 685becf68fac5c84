/*
 * Caches a tag row's thumbnail and tag text views for rebinding.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class UserTagViewHolder {
	ImageView thumbnail;
	TextView tag;
}
