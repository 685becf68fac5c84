/*
 * Holds one contact row's primary and secondary text views for reuse.
 */
package com.soldedex.Soldedex;

import android.widget.TextView;

final class ContactViewHolder {
	final OnBoardShareAdapter adapter;
	TextView primaryText, secondaryText;
	
	ContactViewHolder(OnBoardShareAdapter adapter) {
		this.adapter = adapter;
	}
}
