/*
 * Builds a title-less dialog that fills the window, with a WebView and a centred ProgressBar
 * stacked in one FrameLayout. The constructor only prepares the views; nothing loads until load()
 * shows the spinner and requests the URL. The WebView's own client is a DialogWebViewClient
 * wrapping this dialog, and showProgress is the way to hide the spinner again.
 */
package com.soldedex.Soldedex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-size dialog showing one web page (an authorization page, or the bundled terms) with a
 * spinner while it loads; the caller's client sees the page events.
 */
public class AuthorizationDialog extends Dialog {
	private final String url;
	/**
	 * Not set on the WebView, which gets DialogWebViewClient instead; it is kept package-visible
	 * beside the dialog.
	 */
	WebViewClient client;
	private final WebView webView;
	private final ProgressBar progress;

	public AuthorizationDialog(Context context, String url, WebViewClient client) {
		super(context);
		this.url = url;
		this.client = client;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		FrameLayout content = new FrameLayout(context);
		webView = new WebView(context);
		// JavaScript is switched on so scripted pages can run inside the dialog.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DialogWebViewClient(this, (byte) 0));
		content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progress = new ProgressBar(context);
		content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(content);
		// Set after setContentView so the window is stretched to full size; a plain Dialog would
		// otherwise wrap its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void load() {
		showProgress(true);
		webView.loadUrl(url);
	}

	public void showProgress(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
