/*
 * Checks the hand-off from the splash screen to login: after two seconds of main-looper time the
 * splash must have started LoginActivity and be finishing, and a login screen built from that same
 * intent must show the account and password hints and three visible buttons.
 */
package com.mirodor.fh.assignment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.ui.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheLoginScreenWithItsFieldsAndButtons() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric's main looper runs posted work only as its clock moves, so idling two
        // seconds runs everything the splash scheduled within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started = shadowOf(splash.get()).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started, so a missing hand-off fails
        // here on getComponent rather than on the class-name comparison.
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The login screen is built from the exact intent the splash started, so any extras it
        // carries reach LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        EditText account = login.findViewById(R.id.et_al_account);
        EditText password = login.findViewById(R.id.et_al_password);
        assertEquals(login.getString(R.string.account), account.getHint().toString());
        assertEquals(login.getString(R.string.password), password.getHint().toString());
        for (int id : new int[]{R.id.btn_al_login, R.id.btn_al_offlineLogin, R.id.btn_al_language}) {
            Button button = login.findViewById(id);
            // findViewById returns null for an id the layout lacks, so presence is asserted before
            // visibility is read.
            assertNotNull(button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }
}
