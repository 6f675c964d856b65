package com.mirodor.fh.assignment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: opens the login screen after a short delay.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the main thread, so the login screen opens there after 1000
        // ms.
        new Handler().postDelayed(new OpenLoginRunnable(this), 1000);
    }
}
