/*
 * Dialog click handler that does nothing, used for the cancel button of the sign-in prompt in
 * IntentHelper.
 */
package com.soldedex.Soldedex;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// do nothing...
	}
}
