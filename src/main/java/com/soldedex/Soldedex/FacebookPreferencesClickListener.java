/*
 * When a dialog button is pressed, asks the personal feed activity to open its preferences
 * activity, whichever button and dialog were involved.
 */
package com.soldedex.Soldedex;

import android.content.DialogInterface;

final class FacebookPreferencesClickListener implements DialogInterface.OnClickListener {
	final private PersonalFeedActivity activity;
	FacebookPreferencesClickListener(PersonalFeedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.startFacebookPreferencesActivity();
	}
}
