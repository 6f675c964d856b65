/*
 * Closes an image preview overlay by removing its view from the window manager and recycling its
 * bitmap.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

final class DismissPreviewClickListener implements View.OnClickListener {

    final AnswerActivity activity;
    private final WindowManager windowManager;
    private final View view;
    private final Bitmap bitmap;

    DismissPreviewClickListener(AnswerActivity activity, WindowManager windowManager, View view, Bitmap bitmap) {
        this.activity = activity;
        this.windowManager = windowManager;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        windowManager.removeView(view);
        // The view is removed before recycling, so nothing still on screen refers to the freed
        // bitmap.
        bitmap.recycle();
    }
}
