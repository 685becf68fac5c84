/*
 * Caches a trimmer row's thumbnail view, which is null until the row is built.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;

final class TrimmerViewHolder {
	View thumbnail = null;
}
