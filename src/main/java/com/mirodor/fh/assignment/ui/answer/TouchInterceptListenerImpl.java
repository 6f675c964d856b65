/*
 * Tells the scroll view whether it may take over touches, based on whether the canvas reports a
 * multi-finger touch.
 */
package com.mirodor.fh.assignment.ui.answer;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.MultiTouchListener;

final class TouchInterceptListenerImpl implements MultiTouchListener {

    final AnswerActivity activity;

    TouchInterceptListenerImpl(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMultiTouch(boolean multiTouch) {
        // A single finger sets the disallow flag to true, so strokes reach the canvas; with
        // multiple fingers the scroll view may intercept and scroll.
        activity.scrollView.requestDisallowInterceptTouchEvent(!multiTouch);
    }
}
