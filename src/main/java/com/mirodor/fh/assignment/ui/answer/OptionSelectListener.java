/*
 * Single-choice handler that makes the checked button's text the current question's whole answer.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.widget.CompoundButton;

final class OptionSelectListener implements CompoundButton.OnCheckedChangeListener {

    final AnswerActivity activity;

    OptionSelectListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, because the newly checked button in the same group sets
        // the answer.
        if (isChecked) {
            String selectedOption = (String) buttonView.getText();
            activity.questions.get(activity.currentIndex).setStudentObjAnswer(selectedOption);
        }
    }
}
