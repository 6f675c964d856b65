/*
 * Dialog click listener that only dismisses the dialog it was clicked in; the web page exit prompt
 * uses it for cancel.
 */
package com.mirodor.fh.assignment.ui.webview;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final WebViewActivity activity;
	
	CancelClickListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
