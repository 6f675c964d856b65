/*
 * Runs on the main thread and turns the numeric codes sent by LoginRunnable and LoginActivity into
 * changes on the login screen. Code 1 shows the progress spinner, 2 shows the "info" string from
 * the message bundle, 3 shows a connection error, 4 refreshes the class list and switches to it,
 * and 5 opens the home screen and finishes the login screen. Every code except 1 closes the
 * spinner first, and unknown codes are ignored.
 */
package com.mirodor.fh.assignment.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.ui.HomeActivity;

final class MessageHandler extends Handler {
    final LoginActivity activity;

    MessageHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // show progress dialog
            case 1:
                // The dialog is recreated if it is missing, and it is not shown while the activity
                // is finishing, since a dialog cannot be shown on a window that is going away.
                if (activity.progressDialog == null)
                    activity.initProgressDialog();

                if (!activity.progressDialog.isShowing() && !activity.isFinishing())
                    activity.progressDialog.show();
                break;
            // class already selected, open home screen
            case 5:
                activity.dismissProgressDialog();
                Intent intent = new Intent(activity,
                        HomeActivity.class);
                // CLEAR_TOP returns to an existing HomeActivity and clears any activities above it
                // in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            // connection error
            case 3:
                activity.dismissProgressDialog();
                Toast.makeText(activity,
                        activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
                break;
            // let the user choose a class
            case 4:
                activity.dismissProgressDialog();
                // The list is told to redraw because the login thread refilled the class list
                // behind the adapter.
                activity.classAdapter.notifyDataSetChanged();
                activity.setLoginMode(false);
                break;
            // show error info
            case 2:
                activity.dismissProgressDialog();
                // The "info" key matches the key that authenticate, fetchUserClasses and the
                // offline path put in the bundle.
                Bundle bundle = msg.getData();
                String errorInfo = bundle.getString("info");
                Toast.makeText(activity,
                        errorInfo,
                        Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
    }
}
