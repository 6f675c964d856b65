/*
 * Dialog button handler that does nothing but close the dialog it was clicked in.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private final CorrectInfoActivity activity;

    DismissClickListener(final CorrectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
