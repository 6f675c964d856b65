/*
 * Stores a fill-in-the-blank choice by replacing one character of the current question's answer
 * string with the first letter of the checked button.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.widget.CompoundButton;

final class BlankFillListener implements CompoundButton.OnCheckedChangeListener {

    final AnswerActivity activity;

    BlankFillListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            String selectedOption = (String) buttonView.getText();

            char[] answerArr = activity.questions.get(activity.currentIndex).getStudentObjAnswer().toCharArray();
            // The slot is subIndex, so the answer must be longer than subIndex; for example "ABCD"
            // with subIndex 2 and button "D" becomes "ABDD".
            answerArr[activity.subIndex] = selectedOption.charAt(0);
            activity.questions.get(activity.currentIndex).setStudentObjAnswer(new String(answerArr));
        }
    }
}
