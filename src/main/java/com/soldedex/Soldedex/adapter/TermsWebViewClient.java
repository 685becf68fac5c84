/*
 * Styles the terms WebView at the start of each page load, turning on both scrollbars and a dark
 * gray background before the default WebViewClient behavior runs.
 */
package com.soldedex.Soldedex.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Callback invoked to customize the appearance of the terms & conditions WebView
 */
final class TermsWebViewClient extends WebViewClient {
	
	final ShowTermsListener termsListener;
	
	TermsWebViewClient(ShowTermsListener termsListener) {
		this.termsListener = termsListener;
	}
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      view.setVerticalScrollBarEnabled(true);
      view.setHorizontalScrollBarEnabled(true);
      view.setBackgroundColor(Color.DKGRAY);
      // The styling is applied on every page start, including links followed inside the terms.
      super.onPageStarted(view, url, favicon);
    }
  } // TermsWebViewClient
