/*
 * Background job that saves the answers locally, uploads them, and reports the outcome to the
 * activity's handler: message 2 on success, message 3 on failure.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

final class SyncRunnable implements Runnable {
    final AssignmentSyncClickListener parent;

    SyncRunnable(AssignmentSyncClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        try {
            // Locking the questions list keeps the save from running while UserErrorFetcher
            // rewrites question kinds under the same lock.
            synchronized (parent.activity.questions) {
                parent.activity.saveAnswerJson();
            }
            if (parent.activity.uploadAnswer()) {
                parent.activity.handler.sendEmptyMessage(2);
            } else {
                parent.activity.handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            parent.activity.handler.sendEmptyMessage(3);
        }
    }
}
