/*
 * Robolectric tests of the class-choice screen against a local school server that StandIn.start
 * runs for each test on a fresh copy of its data. The first test signs in through the real login
 * screen so the session holds a token, then opens the chooser and picks a row. The second opens
 * the chooser with no sign-in and checks the server's refusal. Both wait on StandIn.waitFor,
 * because the replies come from a worker thread through the main looper.
 */
package com.mirodor.fh.assignment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseClassActivityTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheUsersClassesFromTheServerAndOpensHomeWithTheOneTapped() {
        // sign in first: the class list is asked for with the session's token
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_al_account)).setText("stu02");
        ((EditText) login.findViewById(R.id.et_al_password)).setText("pass02");
        login.findViewById(R.id.btn_al_login).performClick();
        // The login screen's class panel appears only once the server has accepted the
        // credentials.
        StandIn.waitFor(() -> login.findViewById(R.id.ln_al_class).isShown());
        // Empties the session's class list, so the two rows awaited below are not ones already
        // held there after sign-in.
        Session.getInstance().getClasses().clear();

        ChooseClassActivity activity = Robolectric.buildActivity(ChooseClassActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_acc_class);
        StandIn.waitFor(() -> list.getCount() == 2);
        assertEquals(2, list.getCount());
        assertEquals("202", ((SchoolClass) list.getItemAtPosition(1)).getClassId());

        // A real row view from the adapter is passed, with row 1 as both position and id, as a tap
        // on the second class would deliver.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", Session.getInstance().getSelected().getClassId());
        // Choosing a class both starts the home screen and closes the chooser.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutASignInTheServersMessageIsShown() {
        ChooseClassActivity activity = Robolectric.buildActivity(ChooseClassActivity.class).setup().get();
        // The toast appears only after the server's reply has been handled on the main looper;
        // waitFor gives up after 20 seconds, and the next assertion then fails.
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_acc_class)).getCount());
    }
}
