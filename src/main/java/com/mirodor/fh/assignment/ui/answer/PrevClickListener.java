/*
 * Moves back to the previous blank of the current fill-in question and redraws the answer options
 * for it.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.util.Log;
import android.view.View;

/**
 * 上一题目，如果是填空题需判断子题的索引.
 */
final class PrevClickListener implements View.OnClickListener {

    final AnswerActivity activity;

    PrevClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // At the first blank nothing changes except a log entry.
        if (activity.subIndex == 0) {
            Log.i(AnswerActivity.TAG, "prev: " + activity.subIndex);
        } else {
            activity.subIndex--;

            // saveCurrentAnswer and refreshAnswerOptions run after subIndex has already been
            // decremented.
            activity.saveCurrentAnswer();
            activity.refreshAnswerOptions();
        }
    }
}
