/*
 * Dialog cancel listener that reaches the activity through its task and ends it with
 * RESULT_CANCELED and no data, the same outcome as YouTubeOAuthActivity.onAuthFailed.
 */
package com.soldedex.Soldedex;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancelling the authorization dialog ends the YouTube activity with a canceled result.
 */
final class YouTubeOAuthCancelListener implements DialogInterface.OnCancelListener {
	final YouTubeOAuthTask task;

	YouTubeOAuthCancelListener(final YouTubeOAuthTask task) {
		super();
		this.task = task;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		task.activity.setResult(Activity.RESULT_CANCELED, null);
		task.activity.finish();
	}
}
