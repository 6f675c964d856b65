/*
 * Opens LoginActivity from the splash screen. It then finishes the SplashActivity, so pressing
 * back from login does not return to the splash.
 */
package com.mirodor.fh.assignment.ui;

import android.content.Intent;

import com.mirodor.fh.assignment.ui.login.LoginActivity;

final class OpenLoginRunnable implements Runnable {
    final SplashActivity activity;

    OpenLoginRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
