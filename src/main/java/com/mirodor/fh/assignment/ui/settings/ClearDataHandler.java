package com.mirodor.fh.assignment.ui.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for showing progress indicator while clearing user's assignments.
 * @see Handler
 */
final class ClearDataHandler extends Handler {
	// Instance variables declaration.
	final ClearDataActivity activity;

	/**
	 * Construct of ClearDataHandler class with a ClearDataActivity instance as argument.
	 * @param activity ClearDataActivity instance
	 */
	ClearDataHandler(ClearDataActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// 0 shows dialog 1 and 1 dismisses it; ClearDataActivity.onCreateDialog builds that
		// dialog. Other values are ignored.
		switch (msg.what) {
		case 0:
			activity.showDialog(1);
			break;
		case 1:
			activity.dismissDialog(1);
			break;
		}
	}
}
