/*
 * Moves back one sub-answer within the current question and re-renders its options.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.util.Log;
import android.view.View;

final class PrevQuestionClickListener implements View.OnClickListener {
    private final QuestionDetailActivity activity;

    PrevQuestionClickListener(final QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Index 0 is the first sub-answer, so a click there only logs, and subIndex never goes
        // negative.
        if (activity.subIndex == 0) {
            Log.i(QuestionDetailActivity.LOG_TAG, "prev: " + activity.subIndex);
        } else {
            activity.subIndex--;
            activity.renderAnswerOptions();
        }
    }

}
