/*
 * Positive button of HomeActivity's Back-key exit prompt. It closes the dialog, then finishes the
 * home activity, whose onDestroy cancels the refresh timer.
 */
package com.mirodor.fh.assignment.ui;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    ExitConfirmListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.finish();
    }
}
