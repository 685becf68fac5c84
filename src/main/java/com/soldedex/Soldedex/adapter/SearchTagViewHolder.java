/*
 * Caches a tag row's tag text and video count views for rebinding.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.TextView;

final class SearchTagViewHolder {
	TextView tag;
	TextView videoCount;
}
