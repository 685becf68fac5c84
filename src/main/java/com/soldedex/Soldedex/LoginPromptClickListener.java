/*
 * Dialog button handler that opens SocialLoginActivity from the context it was built with,
 * ignoring which dialog or button fired it.
 */
package com.soldedex.Soldedex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginPromptClickListener implements DialogInterface.OnClickListener {
	final Context context;
	
	LoginPromptClickListener(final Context context) {
		super();
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(context, SocialLoginActivity.class));
	}
}
