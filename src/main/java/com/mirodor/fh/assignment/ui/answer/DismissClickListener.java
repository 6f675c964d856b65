/*
 * Click handler that only closes the pen settings popup.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final AnswerActivity activity;

    DismissClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.penSetPopup.dismiss();
    }
}
