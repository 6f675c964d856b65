/*
 * Exports the canvas and saves it as the image file for the question at currentIndex, then
 * recycles the bitmap.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Bitmap;

import com.mirodor.fh.assignment.common.CommonUtils;

final class SaveBitmapTask implements Runnable {

    final AnswerActivity activity;

    SaveBitmapTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.paintView.exportImage();
        // currentIndex is read when the task runs, not when it was created.
        CommonUtils.saveBitmap(activity.getAnswerImagePath(activity.currentIndex), bitmap);
        AnswerActivity.recycle(bitmap);
    }
}
