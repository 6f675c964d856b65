/*
 * Main-thread receiver that maps message codes to UI work. Codes 2 and 1 show error toasts, 5
 * updates one row's download controls, 6 shows the offline-refresh notice, 9 relabels the user
 * name and class button, and 10 pushes the assignment list into the adapter. Unknown codes are
 * ignored.
 */
package com.mirodor.fh.assignment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.ui.widget.CircleProgress;

final class HomeHandler extends Handler {

    final HomeActivity activity;

    HomeHandler(final HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Finds the row by the bundle's "tag" value and drops the update if no attached view carries
     * that tag. arg1 picks the state: 0 shows progress from "mainProgress", 1 shows the open
     * button, 2 restores the download button and toasts "info", and 3 shows progress at zero.
     */
    private void refreshItem(final Message message) {
        Bundle bundle = message.getData();
        String tag = bundle.getString("tag");
        View mainView = activity.assignmentList.findViewWithTag(tag);
        if (mainView != null) {
            CircleProgress circleProgress = mainView.findViewById(R.id.cp_vila_download);
            ImageButton downloadButton = mainView.findViewById(R.id.ib_vila_download);
            ImageButton openButton = mainView.findViewById(R.id.btn_vila_open);
            // The three controls are switched together in every branch, so exactly one of
            // progress, download or open is visible afterwards. An unlisted arg1 leaves them
            // unchanged.
            if (message.arg1 == 0) {
                openButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                circleProgress.setVisibility(View.VISIBLE);
                circleProgress.setProgress(bundle.getInt("mainProgress"));
            } else if (message.arg1 == 2) {
                String info = bundle.getString("info");
                openButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                circleProgress.setVisibility(View.GONE);
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
            } else if (message.arg1 == 1) {
                openButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
            } else if (message.arg1 == 3) {
                openButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                circleProgress.setVisibility(View.VISIBLE);
                circleProgress.setProgress(0);
            }
        }
    }

    @Override
    public final void handleMessage(final Message message) {
        String info;
        Bundle bundle;
        switch (message.what) {
            case 2:
                Toast.makeText(activity, activity.getString(R.string.connect_error),
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
                bundle = message.getData();
                info = bundle.getString("info");
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                refreshItem(message);
                break;
            case 6:
                Toast.makeText(activity, activity.getString(R.string.offline_refresh_info),
                        Toast.LENGTH_SHORT).show();
                break;
            case 9:
                activity.userNameText.setText(Session.getInstance().getUserName());
                activity.classChoiceButton.setText(Session.getInstance().getSelected().getClassName());
                break;
            case 10:
                // Holding the list's monitor while handing it over waits for any rebuild in
                // progress in AssignmentLoader or the offline refresh to finish.
                synchronized (activity.assignments) {
                    activity.assignmentAdapter.updateItems(activity.assignments);
                }
                // The header is reset after every list update, including updates from timer-driven
                // refreshes.
                activity.assignmentList.resetHeader();
                break;
            default:
                break;
        }
    }
}
