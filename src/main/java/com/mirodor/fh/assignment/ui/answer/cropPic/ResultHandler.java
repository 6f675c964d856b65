/*
 * Finishes background steps on the activity's handler thread: for every message it dismisses
 * dialog 1, then on message 0 it shows sourceBitmap again, and on message 1 it returns imagePath
 * under the "cropedPath" extra and closes the activity.
 */
package com.mirodor.fh.assignment.ui.answer.cropPic;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mirodor.fh.assignment.ui.answer.AnswerActivity;

final class ResultHandler extends Handler {
    final CropPicActivity activity;

    ResultHandler(CropPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissDialog(1);
        switch (msg.what) {
            case 0:
                activity.imageView.setImageBitmap(activity.sourceBitmap);
                break;
            case 1:
                Intent data = new Intent(activity, AnswerActivity.class);
                data.putExtra("cropedPath", activity.imagePath);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
        }
    }
}
