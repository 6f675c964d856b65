/*
 * Runs on the main thread and turns ClassListLoader's codes into UI actions. Code 2 shows the
 * connection-error toast, 1 shows the server text from the "info" bundle entry, and 3 redraws the
 * class list after it was refilled. Other codes are ignored.
 */
package com.mirodor.fh.assignment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;

final class ChooseClassHandler extends Handler {

    final ChooseClassActivity activity;

    ChooseClassHandler(final ChooseClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        int i = message.what;
        if (i == 2) {
            Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
        } else if (i == 1) {
            Bundle bundle = message.getData();
            String info = bundle.getString("info");
            Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
        } else if (i == 3) {
            activity.classAdapter.notifyDataSetChanged();
        }
    }
}
