package com.mirodor.fh.assignment.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 
 * Implement WebChromeClient providing a hook for receiving progress of page. 
 * 
 * @see WebChromeClient
 *
 */
final class ProgressChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	ProgressChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		
		// Both 0 and 100 hide the bar. Values in between show it and update it.
		if (progress > 0 && progress < 100) {	// Show or update progress bar when loading page.
			activity.progressBar.setVisibility(android.view.View.VISIBLE);
			activity.progressBar.setProgress(progress);
		} else {	// Hide progress bar when complete loading page.
			activity.progressBar.setVisibility(android.view.View.GONE);
		}
	}
	
	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// The page title replaces the activity title.
		activity.setTitle(title);	// Use title passed in for current activity.
		
		super.onReceivedTitle(view, title);
	}

}
