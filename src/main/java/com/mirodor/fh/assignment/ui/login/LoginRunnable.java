/*
 * Performs the online login off the main thread and reaches the UI only through the activity's
 * handler codes. It posts code 1 to show the spinner, then calls authenticate and fetchUserClasses
 * in that order, and stops when either returns false; those methods post any error message
 * themselves. On success it clears the selected class, restores the stored default, saves the
 * fetched lists, records the online state, and posts 5 to open the home screen or 4 to show the
 * class choice. Any exception posts code 3.
 */
package com.mirodor.fh.assignment.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

final class LoginRunnable implements Runnable {
    final LoginActivity activity;

    LoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // show progress dialog
        activity.handler.sendEmptyMessage(1);
        try {
            if (!activity.authenticate())
                return;

            if (!activity.fetchUserClasses())
                return;

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Nothing has focus yet when the login starts by itself from onCreate.
            if (activity.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Cleared first so that a selection left over from an earlier login cannot stand in
            // for the default; if it is still null afterwards, no stored default matched a fetched
            // class.
            activity.session.setSelected(null);
            activity.selectDefaultClass();
            // These saves come after selectDefaultClass, because that method reads the stored
            // default flags before the stored rows are replaced.
            activity.saveUserClasses();
            activity.saveSchemaTexts();

            activity.session.setOffline(false);

            Context context = activity.getApplicationContext();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_online", true);
            editor.commit();

            // no default class: let the user choose one, otherwise open the home screen
            if (activity.session.getSelected() == null)
                activity.handler.sendEmptyMessage(4);
            else
                activity.handler.sendEmptyMessage(5);
        } catch (Exception e) {
            // connection error
            activity.handler.sendEmptyMessage(3);
            // The stack trace is printed after code 3 has already been posted to the main thread.
            e.printStackTrace();
        }
    }
}
