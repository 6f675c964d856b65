package com.mirodor.fh.assignment.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_al_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_al_password)).setText(password);
        activity.findViewById(R.id.btn_al_login).performClick();
        return activity;
    }

    @Test
    public void onlineLoginWithoutDefaultClassListsTheClassesInTheLoginScreen() {
        LoginActivity activity = login("stu01", "pass01");
        StandIn.waitFor(() -> activity.findViewById(R.id.ln_al_class).isShown());

        assertEquals(2, activity.classAdapter.getCount());
        assertEquals(2, MyApplication.getAppManager().getUserClasses("1001").size());
        assertEquals(2, MyApplication.getAppManager().getSchemaTexts("1001").size());
        assertNull(Session.getInstance().getSelected());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
