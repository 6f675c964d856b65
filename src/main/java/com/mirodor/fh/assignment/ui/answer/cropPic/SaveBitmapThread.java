/*
 * Writes sourceBitmap to imagePath off the main thread, recycles it, and then posts message 1 so
 * that ResultHandler returns the path.
 */
package com.mirodor.fh.assignment.ui.answer.cropPic;

import com.mirodor.fh.assignment.common.CommonUtils;

final class SaveBitmapThread extends Thread {
    final CropPicActivity activity;

    SaveBitmapThread(CropPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CommonUtils.saveBitmapIfMounted(activity.imagePath, activity.sourceBitmap);
        // The bitmap is recycled only after the save call returns, because saving reads its
        // pixels.
        activity.sourceBitmap.recycle();
        activity.handler.sendEmptyMessage(1);
    };
}
