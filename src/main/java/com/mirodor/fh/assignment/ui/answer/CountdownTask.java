/*
 * Timer tick that counts the answer time down by one and posts it to the handler as message 1. For
 * example, answerTime 0 becomes -1 and is posted, which makes the handler submit; later ticks then
 * post nothing.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final AnswerActivity activity;

    CountdownTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.answerTime >= 0) {
            activity.answerTime--;

            Message message = new Message();
            message.what = 1;
            message.arg1 = activity.answerTime;
            activity.handler.sendMessage(message);
        }
    }
};
