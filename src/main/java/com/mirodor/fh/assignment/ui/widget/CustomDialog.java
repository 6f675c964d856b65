/*
 * Dialog fixed to the app's dialog style; CustomDialogBuilder creates and fills it.
 */
package com.mirodor.fh.assignment.ui.widget;

import android.app.Dialog;
import android.content.Context;

import com.mirodor.fh.assignment.R;

public final class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context, R.style.dialog);
	}
}
