/*
 * Passes each page event of a WebView on to the client held in an AuthorizationDialog's client
 * field. A finished page also hides the dialog's progress indicator. The field is read on every
 * callback, so whichever client the dialog holds at that moment gets the event.
 */
package com.soldedex.Soldedex;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogWebViewClient extends WebViewClient {
	final AuthorizationDialog dialog;

	private DialogWebViewClient(final AuthorizationDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The byte argument is ignored; it only gives this package-visible constructor a signature
	 * apart from the private one it delegates to.
	 */
	DialogWebViewClient(final AuthorizationDialog dialog, final byte unused) {
		this(dialog);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Progress is hidden before forwarding, so it is gone even if the wrapped client's
		// callback throws.
		dialog.showProgress(false);
		dialog.client.onPageFinished(view, url);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		dialog.client.onPageStarted(view, url, favicon);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		dialog.client.onReceivedError(view, errorCode, description, failingUrl);
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return dialog.client.shouldOverrideUrlLoading(view, url);
	}
}
