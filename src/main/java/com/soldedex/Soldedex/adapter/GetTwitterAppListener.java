/*
 * Dialog button listener that fires an ACTION_VIEW intent with a market uri for the Twitter app's
 * package, started from the share action's context.
 */
package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Twitter app's store page, for a share to Twitter without the app installed.
 */
final class GetTwitterAppListener implements DialogInterface.OnClickListener {
	final ShareAction action;

	GetTwitterAppListener(ShareAction action) {
		this.action = action;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		action.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
	}
}
