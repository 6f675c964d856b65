/*
 * Reacts to multi-touch changes from the handwriting component.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.MultiTouchListener;

final class InterceptCallbackListener implements MultiTouchListener {

    final QuestionDetailActivity activity;

    InterceptCallbackListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMultiTouch(boolean multiTouch) {
        // With one finger the scroll view and its parents are kept from intercepting, so strokes
        // reach the drawing; with several fingers they may take over the gesture, for example to
        // scroll.
        activity.paintScrollView.requestDisallowInterceptTouchEvent(!multiTouch);
    }

}
