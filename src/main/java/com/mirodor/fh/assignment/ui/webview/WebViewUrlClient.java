package com.mirodor.fh.assignment.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that keeps navigation inside the WebView and ignores links containing "114so".
 * 
 * @see WebViewClient
 *
 */
final class WebViewUrlClient extends WebViewClient {
	// Instance variables declaration.
	final WebViewActivity activity;

	/**
	 * Constructor of WebViewUrlClient class with an WebViewActivity instance as arguments.
	 * 
	 * @param activity WebViewActivity instance
	 */
	WebViewUrlClient(WebViewActivity activity) {
		this.activity = activity;
	}

	// Inherited event for WebViewClient.
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

		// Returning true means the WebView never navigates by itself. URLs containing "114so" are
		// dropped, and all others are loaded in this WebView.
		if (!url.contains("114so")) {	// Skip URLs containing "114so".
			webView.loadUrl(url);
		}
		return true;
	}
}
