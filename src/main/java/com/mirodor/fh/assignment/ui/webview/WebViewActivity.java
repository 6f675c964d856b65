/*
 * Shows the page whose address arrives in the launching intent's "url" extra inside an embedded
 * WebView, with toolbar buttons to reload or close. onCreate wires two helper clients:
 * WebViewUrlClient keeps followed links inside this view, and ProgressChromeClient drives the
 * progressBar field and the activity title. Closing goes through a CustomDialogBuilder prompt
 * whose confirm listener finishes the activity. Back presses walk the WebView history before
 * leaving.
 */
package com.mirodor.fh.assignment.ui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.ui.widget.CustomDialogBuilder;

/**
 * Activity for visiting Web page.
 */
public class WebViewActivity extends Activity {

	// Instance variables declaration.
	private WebView webView;
	private WebSettings webSettings;
	/**
	 * Package-visible so ProgressChromeClient can show, update and hide it.
	 */
	ProgressBar progressBar;
	
	// Event for buttons click.
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.iv_aw_refresh:	// Reload the current page.
			webView.reload();
			break;
			
		case R.id.iv_aw_close:		// Ask for confirmation before closing the page.
			CustomDialogBuilder builder = new CustomDialogBuilder(WebViewActivity.this);
			builder.withDefaultTitle().setMessage(getString(R.string.exit_webview_alarm)).setPositiveButton(getString(R.string.confirm), new ExitConfirmListener(this)).setNegativeButton(getString(R.string.cancel2), new CancelClickListener(this)).create().show();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		String url = getIntent().getStringExtra("url");

		progressBar = (ProgressBar)findViewById(R.id.pb_aw_progressBar);
		
		webView = (WebView)findViewById(R.id.wv_aw_webview);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		// Pages load without the cache, and onDestroy also clears it.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewUrlClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.loadUrl(url);
	}

	@Override
  	public void onDestroy() {
		// Clear the cache.
		webView.clearCache(true);
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back navigates within the page history while there is one; otherwise the default
    	// handling closes the activity. Returning true marks the key as consumed.
    	if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
    		webView.goBack();	// Back to previous page in webView if possible.
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set language for current app.
		CommonUtils.setAppLanguage(this);
	}
}
