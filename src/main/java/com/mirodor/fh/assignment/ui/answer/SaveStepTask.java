/*
 * Writes an already exported bitmap as the answer image for a fixed question index. It raises
 * isSaving while writing so AutoSubmitTask waits.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Bitmap;
import android.util.Log;

import com.mirodor.fh.assignment.common.CommonUtils;

final class SaveStepTask implements Runnable {

    final AnswerActivity activity;
    private final int index;
    private final Bitmap bitmap;

    SaveStepTask(AnswerActivity activity, int index, Bitmap bitmap) {
        this.activity = activity;
        this.index = index;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The flag is set here rather than by the caller, so it covers only the file write itself.
        activity.isSaving = true;
        String imagePathStr = activity.getAnswerImagePath(index);
        Log.d(AnswerActivity.TAG, imagePathStr);
        CommonUtils.saveBitmap(imagePathStr, bitmap);
        // The task owns the bitmap and frees it after saving, so the caller must not use it
        // afterwards.
        AnswerActivity.recycle(bitmap);
        activity.isSaving = false;

    }
}
