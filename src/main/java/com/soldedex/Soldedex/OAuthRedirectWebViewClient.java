/*
 * Watches navigation in the YouTube authorization dialog and intercepts redirects whose scheme is
 * soldedex or whose host is localhost. An error parameter closes the dialog and finishes the
 * activity as cancelled. A code parameter goes, with the task's request token, to activity.verify.
 * All other URLs load as usual.
 */
package com.soldedex.Soldedex;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OAuthRedirectWebViewClient extends WebViewClient {
	final YouTubeOAuthTask task;
	
	OAuthRedirectWebViewClient(final YouTubeOAuthTask task) {
		super();
		this.task = task;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean rval = false;
		
		// intercept the OAuth redirect to the soldedex scheme or localhost.
		
		if (Uri.parse(url).getScheme().contentEquals("soldedex") || Uri.parse(url).getHost().contentEquals("localhost")) {
			Uri uri = Uri.parse(url);
			
			String error = uri.getQueryParameter("error");
			String code = uri.getQueryParameter("code");
			
			// error is tested first, so a URL carrying both error and code takes the cancel path.
			if (error != null) {
				// close the dialog
				
				if (task.dialog != null) {
					task.dialog.dismiss();
				}
				
				Log.e("youtube", "youtube oauth error: " + error);
				
				// RESULT_CANCELED with null data tells the caller that no token was obtained.
				task.activity.setResult(Activity.RESULT_CANCELED, null);
				task.activity.finish();
				
			} else if (code != null) {
				// verify on background:
				task.activity.verify(Uri.parse(url).getQueryParameter("code"), task.requestToken);
			}
			
			// Every intercepted redirect returns true, even one with neither parameter, so the
			// WebView never loads the redirect target itself.
			rval = true;
		} else {
			rval = super.shouldOverrideUrlLoading(view, url);
		}
		
		return rval;
	}
}
