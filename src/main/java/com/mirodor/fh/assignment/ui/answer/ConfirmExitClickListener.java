/*
 * Exit-confirmation button that dismisses its dialog and submits the assignment through
 * AnswerActivity.submitAssignment.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.content.DialogInterface;

import com.mirodor.fh.assignment.common.CommonUtils;

final class ConfirmExitClickListener implements DialogInterface.OnClickListener {

    final AnswerActivity activity;

    ConfirmExitClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A repeated tap is ignored entirely, so a double press cannot start two submissions.
        if (!CommonUtils.isRepeatedTap()) {
            dialog.dismiss();
            AnswerActivity.submitAssignment(activity);
        }
    }
}
