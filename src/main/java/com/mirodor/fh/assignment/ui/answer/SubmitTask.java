/*
 * Exports the canvas and saves it as the image for the current question, then recycles the bitmap.
 * It reaches the activity through the dialog listener that started it.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Bitmap;

import com.mirodor.fh.assignment.common.CommonUtils;

final class SubmitTask implements Runnable {

    final SubmitDialogListener dialogListener;

    SubmitTask(SubmitDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void run() {
        // currentIndex is read when the thread runs, after SubmitDialogListener has started it.
        Bitmap bitmap = dialogListener.activity.paintView.exportImage();
        CommonUtils.saveBitmap(dialogListener.activity.getAnswerImagePath(dialogListener.activity.currentIndex), bitmap);
        AnswerActivity.recycle(bitmap);
    }
}
