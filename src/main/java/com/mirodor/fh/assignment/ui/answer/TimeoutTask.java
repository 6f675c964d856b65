/*
 * Timer task that posts message 5, so the handler shows the time-over toast and submits.
 */
package com.mirodor.fh.assignment.ui.answer;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final AnswerActivity activity;

    TimeoutTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(5);
    }
};
