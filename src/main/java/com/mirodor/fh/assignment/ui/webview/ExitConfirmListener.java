/*
 * Dialog click listener for the exit prompt's confirm button: it finishes the WebViewActivity
 * passed in, then dismisses the dialog.
 */
package com.mirodor.fh.assignment.ui.webview;

import android.content.DialogInterface;

final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
	final WebViewActivity activity;
	
	ExitConfirmListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish(); dialog.dismiss();
	}
}
