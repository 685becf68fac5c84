/*
 * Caches a user row's thumbnail, both names and follow button so rebinding skips view lookups.
 */
package com.soldedex.Soldedex.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class UserViewHolder {

protected ImageView thumbnail;
	
	protected TextView realName;
	
	protected TextView userName;
	
	protected ImageButton followButton;

}
