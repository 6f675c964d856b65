/*
 * Places the floating image on the drawing canvas. It converts the overlay's margins into canvas
 * coordinates, draws the bitmap there, then frees the bitmap and removes the overlay.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class InsertImageClickListener implements View.OnClickListener {

    final AnswerActivity activity;
    private final FrameLayout.LayoutParams params;
    private final Bitmap bitmap;
    private final WindowManager windowManager;
    private final View overlayView;

    InsertImageClickListener(AnswerActivity activity, FrameLayout.LayoutParams params, Bitmap bitmap, WindowManager windowManager, View overlayView) {
        this.activity = activity;
        this.params = params;
        this.bitmap = bitmap;
        this.windowManager = windowManager;
        this.overlayView = overlayView;
    }

    @Override
    public void onClick(View v) {
        LinearLayout.LayoutParams canvasParams = (LinearLayout.LayoutParams) activity.paintView.getLayoutParams();
        int dragLayoutBottom = activity.dragLayout.getBottom();
        int left = params.leftMargin;
        // Converts to content coordinates: subtract the divider bottom, where the scroll view
        // begins, then add the scroll offset. For example, topMargin 600, divider bottom 400,
        // scrollY 150 and canvas top margin 10 give y = 340; leftMargin 100 with canvas left
        // margin 20 gives x = 80.
        int top = params.topMargin - dragLayoutBottom + activity.scrollView.getScrollY();
        int x = left - canvasParams.leftMargin;
        int y = top - canvasParams.topMargin;
        activity.paintView.drawBitmap(bitmap, x, y);
        // Recycling must come after drawBitmap, which still reads the pixels.
        AnswerActivity.recycle(bitmap);
        windowManager.removeView(overlayView);
    }
}
