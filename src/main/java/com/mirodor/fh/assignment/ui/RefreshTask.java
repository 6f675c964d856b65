/*
 * Scheduled by HomeActivity every minute. Each run calls refreshAssignments on the Timer's thread,
 * not the main thread.
 */
package com.mirodor.fh.assignment.ui;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    final HomeActivity activity;

    RefreshTask(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.refreshAssignments();
    }
}
