/*
 * Shows a progress dialog, then, on the main thread, opens an AuthorizationDialog at the service's
 * authorization URL for requestToken. OAuthRedirectWebViewClient handles its redirects, and a
 * cancel listener is attached. doInBackground does no work and returns null, so onPostExecute
 * ignores its result. requestToken and dialog are package-visible so the redirect client can read
 * them.
 */
package com.soldedex.Soldedex;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldedex.Soldedex.view.ViewUtils;

import org.scribe.model.Token;

final class YouTubeOAuthTask extends AsyncTask<Object, Object, Object> {
	final YouTubeOAuthActivity activity;

	private ProgressDialog progressDialog;

	Token requestToken = null;

	AuthorizationDialog dialog = null;

	YouTubeOAuthTask(final YouTubeOAuthActivity activity) {
		super();
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		// progressDialog is created in onPreExecute, which AsyncTask runs before onPostExecute, so
		// it is not null here.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// If the activity is already finishing, no dialog is created, because a window cannot be
		// shown for an activity on its way out.
		if (!activity.isFinishing()) {
			dialog = new AuthorizationDialog(activity,
					activity.service.getAuthorizationUrl(requestToken), new OAuthRedirectWebViewClient(this));

			// dialog is assigned before it is shown, so the redirect client can dismiss it through
			// task.dialog when an error comes back.
			dialog.setOnCancelListener(new YouTubeOAuthCancelListener(this));

			dialog.show();

			dialog.load();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = ViewUtils.getBottomProgressDialogWithMessage(activity,
				R.string.msg_authorizing_youtube);
		progressDialog.show();
	}
}
