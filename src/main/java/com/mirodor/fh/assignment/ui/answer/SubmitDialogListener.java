/*
 * Submit-confirmation button that updates the answer time, saves the canvas on a new thread and
 * stores the assignment with status "2". It also saves the current answer and closes the activity.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.content.DialogInterface;

import com.mirodor.fh.assignment.common.CommonUtils;

final class SubmitDialogListener implements DialogInterface.OnClickListener {

    final AnswerActivity activity;

    SubmitDialogListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // A repeated tap does nothing after dismissing the dialog, so the assignment is not saved
        // twice.
        if (!CommonUtils.isRepeatedTap()) {
            try {
                activity.updateAnswerTime();
                // The canvas export runs on its own thread, and finish below does not wait for it.
                Thread saveCanvasThread = new Thread(new SubmitTask(this));
                saveCanvasThread.start();
                activity.assignment.setStatusId("2");
                activity.repository.updateAssignment(activity.assignment.toContentValues(), activity.assignmentId, activity.userId, activity.classId);
                activity.saveCurrentAnswer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if a step above threw, so the activity closes in either case.
            activity.finish();
        }
    }
}
