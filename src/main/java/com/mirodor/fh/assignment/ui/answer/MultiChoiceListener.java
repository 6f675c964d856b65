/*
 * Keeps a multiple-choice answer as a string of checked option letters, with "0" meaning no option
 * is checked.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.widget.CompoundButton;

final class MultiChoiceListener implements CompoundButton.OnCheckedChangeListener {

    final AnswerActivity activity;

    MultiChoiceListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String answer = activity.questions.get(activity.currentIndex).getStudentObjAnswer();
        String selectedOption = (String) buttonView.getText();
        if (isChecked) {
            // "0" is replaced rather than appended to, and letters keep the order in which they
            // were checked; for example, checking A then C gives "AC".
            if (answer.equals("0")) {
                answer = selectedOption;
            } else {
                if (!answer.contains(selectedOption)) {
                    answer = answer + selectedOption;
                }
            }
        } else {
            if (answer.contains(selectedOption)) {
                // Unchecking removes the letter, for example "AC" becomes "C"; removing the last
                // one leaves "" and resets it to "0".
                answer = answer.replace(selectedOption, "");
                if (answer.equals("")) {
                    answer = "0";
                }
            }
        }
        activity.questions.get(activity.currentIndex).setStudentObjAnswer(answer);
    }
}
