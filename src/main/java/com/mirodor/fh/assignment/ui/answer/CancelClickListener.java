/*
 * Dialog button handler that only dismisses the dialog, whatever button was pressed, and leaves
 * the activity untouched.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final AnswerActivity activity;

    CancelClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
