/*
 * Lets the user drag a divider up and down to resize the question area above it and the paint
 * scroll area below it, by re-laying out those views directly on each move event.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import android.view.MotionEvent;
import android.view.View;

import com.mirodor.fh.assignment.common.MyApplication;

final class DragLayoutTouchListener implements View.OnTouchListener {
    final QuestionDetailActivity activity;

    /**
     * Raw screen Y of the latest move, used as the divider's new centre.
     */
    private int lastY;

    DragLayoutTouchListener(QuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE://滑动事件
                // While the question panel is hidden there is nothing to resize, so moves are
                // ignored.
                if (activity.questionInfoLayout.getVisibility() == View.GONE) {
                    break;
                }

                lastY = (int) event.getRawY();
                // Keeps the divider more than 100 px below the top and more than 200 px above
                // screenShortSide; e.g. with screenShortSide 800, Y must lie in 101..599.
                if (lastY > 100 && MyApplication.screenShortSide - lastY > 200) {
                    v.layout(0, lastY - activity.dragLayout.getHeight() / 2, activity.dragLayout.getWidth(), lastY + activity.dragLayout.getHeight() / 2);
                    // The divider is laid out first so that its getTop and getBottom already give
                    // the new edges: the question panel and web view end at its top, and the paint
                    // view starts at its bottom.
                    activity.questionInfoLayout.layout(activity.questionInfoLayout.getLeft(), activity.questionInfoLayout.getTop(), activity.questionInfoLayout.getRight(), v.getTop());
                    activity.questionWebView.layout(activity.questionWebView.getLeft(), activity.questionWebView.getTop(), activity.questionWebView.getRight(), v.getTop());
                    activity.paintScrollView.layout(activity.paintScrollView.getLeft(), v.getBottom(), activity.paintScrollView.getRight(), activity.paintScrollView.getBottom());
                }
        }
        // Every event is consumed, so the divider never passes touches on.
        return true;
    }
}
