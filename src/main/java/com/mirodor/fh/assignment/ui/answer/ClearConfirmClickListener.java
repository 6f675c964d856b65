/*
 * Click handler that wipes the activity's drawing canvas and then closes the pen settings popup.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.view.View;

final class ClearConfirmClickListener implements View.OnClickListener {

    final AnswerActivity activity;

    ClearConfirmClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.paintView.clearCanvas();
        activity.penSetPopup.dismiss();
    }
}
