/*
 * Moves to the next sub-answer of the current question and re-renders its options, stopping at the
 * last one.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.util.Log;
import android.view.View;

import com.mirodor.fh.assignment.model.Question;

final class NextQuestionClickListener implements View.OnClickListener {

    private final QuestionDetailActivity activity;

    NextQuestionClickListener(final QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Question question = activity.questions.get(activity.currentIndex);
        // The trimmed description has one character per sub-answer; e.g. the description "ABCD"
        // gives indices 0..3, so at subIndex 3 a click only logs.
        if (activity.subIndex == question.getDescription().trim().length() - 1) {
            Log.i(QuestionDetailActivity.LOG_TAG, "next: " + activity.subIndex + ", answer: " + question.getDescription());
        } else {
            activity.subIndex++;
            activity.renderAnswerOptions();
        }
    }
}
