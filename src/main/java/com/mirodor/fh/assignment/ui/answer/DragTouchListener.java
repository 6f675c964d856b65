/*
 * Drags an inserted image around before it is placed. The container layout and its image view
 * share the same margins, so they move together under the finger.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class DragTouchListener implements View.OnTouchListener {

    private int offsetX;
    private int offsetY;
    final AnswerActivity activity;
    private final FrameLayout.LayoutParams layoutParams;
    private final LinearLayout layout;
    private final FrameLayout.LayoutParams imageLayoutParams;
    private final ImageView imageView;

    DragTouchListener(AnswerActivity activity, FrameLayout.LayoutParams layoutParams, LinearLayout layout, FrameLayout.LayoutParams imageLayoutParams, ImageView imageView) {
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.layout = layout;
        this.imageLayoutParams = imageLayoutParams;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = (int) event.getX();
                offsetY = (int) event.getY();
                // The offset is the grab point relative to the container's current margins, so the
                // image keeps its place under the finger instead of jumping to it.
                offsetX -= layoutParams.leftMargin;
                offsetY -= layoutParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // For example, margins (50, 80) with a down event at (70, 100) give offset (20,
                // 20); moving to (120, 150) sets the margins to (100, 130).
                layoutParams.leftMargin = x - offsetX;
                layoutParams.topMargin = y - offsetY;
                layout.setLayoutParams(layoutParams);

                imageLayoutParams.leftMargin = x - offsetX;
                imageLayoutParams.topMargin = y - offsetY;
                imageView.setLayoutParams(imageLayoutParams);
                break;
            default:
                // Any event other than down or move is left unhandled.
                return false;
        }
        return true;
    }
}
