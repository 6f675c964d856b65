/*
 * Dialog button handler that, unless the tap repeats a recent one, closes the dialog, posts
 * message 1 to the activity's handler and starts SyncRunnable on a new thread.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.content.DialogInterface;

import com.mirodor.fh.assignment.common.CommonUtils;

final class AssignmentSyncClickListener implements DialogInterface.OnClickListener {
    final CorrectInfoActivity activity;
    
    AssignmentSyncClickListener(CorrectInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!CommonUtils.isRepeatedTap()) {
            dialog.dismiss();
            activity.handler.sendEmptyMessage(1);
            // The listener itself is handed over, so SyncRunnable reaches the activity through its
            // field.
            new Thread(new SyncRunnable(this)).start();
        }
    }
    
}
