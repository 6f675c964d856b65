/*
 * Lets the user drag the divider between the question area and the scrollable answer area. On each
 * move it lays out the divider, the question panels above it and the scroll view below it directly
 * around the touch point.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.view.MotionEvent;
import android.view.View;

import com.mirodor.fh.assignment.common.MyApplication;

final class DividerTouchListener implements View.OnTouchListener {

    final AnswerActivity activity;
    /**
     * Raw screen Y of the latest move event.
     */
    private int touchY;

    DividerTouchListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The divider does not move while the question info panel is hidden.
                if (activity.questionInfoLayout.getVisibility() == View.GONE) {
                    return true;
                }

                touchY = (int) event.getRawY();

                // keep the divider away from the top and bottom edges
                int topPadding = 100;
                int bottomPadding = 200;
                // Moves closer than 100 px to the top or 200 px to the screen's short side are
                // dropped; for example, with screenShortSide 1200, touchY 1050 is ignored because
                // 1200 - 1050 = 150.
                if (touchY <= topPadding || MyApplication.screenShortSide - touchY <= bottomPadding) {
                    return true;
                }

                // Centres the divider on the finger: with a 40 px tall divider and touchY 500 it
                // spans 480..520, so the panels above end at 480 and the scroll view starts at
                // 520.
                v.layout(0, touchY - activity.dragLayout.getHeight() / 2, activity.dragLayout.getWidth(), touchY + activity.dragLayout.getHeight() / 2);
                activity.questionInfoLayout.layout(activity.questionInfoLayout.getLeft(), activity.questionInfoLayout.getTop(),
                        activity.questionInfoLayout.getRight(), v.getTop());

                activity.webView.layout(activity.webView.getLeft(), activity.webView.getTop(), activity.webView.getRight(), v.getTop());

                activity.scrollView.layout(activity.scrollView.getLeft(), v.getBottom(), activity.scrollView.getRight(),
                        activity.scrollView.getBottom());
                break;
            default:
        }

        // Every event is consumed, including ACTION_DOWN, which the view must claim to receive the
        // ACTION_MOVE events that follow.
        return true;
    }

}
