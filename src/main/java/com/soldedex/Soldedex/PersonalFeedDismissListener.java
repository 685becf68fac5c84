/*
 * Handles the dialog button click with an empty method, so the press does nothing beyond the
 * dialog's own handling.
 */
package com.soldedex.Soldedex;

import android.content.DialogInterface;

final class PersonalFeedDismissListener implements DialogInterface.OnClickListener {
	final private PersonalFeedActivity activity;
	PersonalFeedDismissListener(PersonalFeedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
