/*
 * Caches a person row's thumbnail, real name and user name views for rebinding.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchPersonViewHolder {

	protected ImageView thumbnail;
	
	protected TextView realName;
	
	protected TextView userName;

}
