/*
 * Runs the activity's UI reactions to numbered messages from its background tasks and timers.
 * Message 1 carries the countdown, 2 shows progress, 3 and 4 end a submission with a success or
 * failure toast and close the activity, and 5 is a timeout.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;

final class MessageHandler extends Handler {

    final AnswerActivity activity;

    MessageHandler(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // countdown tick, arg1 holds the remaining time
            case 1:
                int remainTime = msg.arg1;
                // A negative value means the countdown passed zero, so the assignment is submitted
                // instead of the time being shown.
                if (remainTime < 0) {
                    Toast.makeText(activity, activity.getString(R.string.time_over), Toast.LENGTH_SHORT).show();
                    AnswerActivity.submitAssignment(activity);
                } else {
                    String remainTimeStr = AnswerActivity.formatTime(remainTime);
                    activity.remainTimeView.setText(remainTimeStr);
                }
                break;
            // Shows the progress display, which messages 3 and 4 later dismiss.
            case 2:
                AnswerActivity.showProgress(activity);

                break;
            // Sent by AutoSubmitTask when the server accepts the answers.
            case 3:
                activity.dismissProgress();
                Toast.makeText(activity, activity.getString(R.string.submit_succeed), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            // Sent by AutoSubmitTask on a rejected submission or an exception, after the
            // assignment status has been stored.
            case 4:
                activity.dismissProgress();
                Toast.makeText(activity, activity.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            // Sent by TimeoutTask; it behaves like a countdown that has run out.
            case 5:
                Toast.makeText(activity, activity.getString(R.string.time_over), Toast.LENGTH_SHORT).show();
                AnswerActivity.submitAssignment(activity);
                break;
            default:
        }
    }
}
