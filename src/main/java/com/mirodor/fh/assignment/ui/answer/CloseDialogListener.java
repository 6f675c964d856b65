/*
 * Dialog button handler that only dismisses the dialog, whatever button was pressed, and changes
 * no activity state.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    final AnswerActivity activity;

    CloseDialogListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
