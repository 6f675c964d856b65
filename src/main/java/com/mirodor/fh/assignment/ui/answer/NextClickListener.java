/*
 * Moves to the next blank of the current fill-in question and redraws the answer options for it.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.util.Log;
import android.view.View;

import com.mirodor.fh.assignment.model.Question;

/**
 * 下一道题目，如果是填空题需判断子题的索引.
 */
final class NextClickListener implements View.OnClickListener {

    final AnswerActivity activity;

    NextClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Question question = activity.questions.get(activity.currentIndex);
        // The last blank is at the trimmed description length minus one, so a 4-character
        // description stops at subIndex 3, where the tap is only logged.
        if (activity.subIndex == question.getDescription().trim().length() - 1) {
            Log.i(AnswerActivity.TAG, "next: " + activity.subIndex + ", answer: " + question.getDescription());
        } else {
            activity.subIndex++;

            // saveCurrentAnswer and refreshAnswerOptions run after subIndex has already been
            // advanced.
            activity.saveCurrentAnswer();
            activity.refreshAnswerOptions();
        }
    }

}
