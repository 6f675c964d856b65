/*
 * Robolectric tests that drive LoginActivity through its views against a SchoolServer started
 * before each test and stopped after it. Each test opens the activity, types into the account and
 * password fields, then clicks a button or picks a class from the list. It then checks the toast,
 * the next started Intent, the default SharedPreferences, the Session singleton and the repository
 * behind MyApplication. Results that depend on a server answer are awaited with StandIn.waitFor
 * conditions, while the empty-field and wrong-password checks are asserted straight after the
 * click. The remembered-account and offline tests log in once, call StandIn.resetStatics and open
 * a second activity, expecting it to work from what the first login stored.
 */
package com.mirodor.fh.assignment.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.ui.HomeActivity;
import com.mirodor.fh.assignment.ui.webview.WebViewActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * There is one server per test. Some tests also stop it midway so the app gets a connection
     * error, and the portal test compares its URL with the page the WebView loads.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginActivity open() {
        // setup() takes the activity through create, start and resume, so any sign-in the activity
        // begins by itself on opening starts here.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Only fills the two fields; passing an empty string is how the empty-password check is
     * reached.
     */
    private static void type(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.et_al_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_al_password)).setText(password);
    }

    private LoginActivity login(String account, String password) {
        LoginActivity activity = open();
        type(activity, account, password);
        // The click returns at once, so callers must wait for any outcome that needs the server.
        activity.findViewById(R.id.btn_al_login).performClick();
        return activity;
    }

    private static LoginActivity waitForClassList(LoginActivity activity) {
        // isShown is true only when the class panel and all its ancestors are visible; the tests
        // take that as the sign that the class list has arrived.
        StandIn.waitFor(() -> activity.findViewById(R.id.ln_al_class).isShown());
        return activity;
    }

    private static void chooseClass(LoginActivity activity, String classId) {
        ListView list = activity.findViewById(R.id.lv_al_class);
        for (int i = 0; i < list.getCount(); i++) {
            // Finds the row by classId rather than by position, so no test depends on the order
            // the classes are listed in.
            if (((SchoolClass) list.getItemAtPosition(i)).getClassId().equals(classId)) {
                // Builds the row view from the adapter because performItemClick hands a view to
                // the listener, and passes the position as the id as well.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A class that is not listed fails the test instead of leaving it with nothing clicked.
        throw new AssertionError("class " + classId + " is not listed");
    }

    private static Intent waitForStart(LoginActivity activity) {
        // A one-element array is used because the lambda cannot assign a local.
        // getNextStartedActivity removes the Intent it returns from Robolectric's queue, so the
        // polled Intent is kept here and a later call would not see it.
        Intent[] started = new Intent[1];
        StandIn.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String toast() {
        // Null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }

    private static SchoolClass storedClass(String userId, String classId) {
        // Items are iterated as Object, so each is cast to SchoolClass.
        for (Object c : MyApplication.getRepository().getUserClasses(userId)) {
            if (((SchoolClass) c).getClassId().equals(classId)) return (SchoolClass) c;
        }
        throw new AssertionError("class " + classId + " is not stored");
    }

    @Test
    public void onlineLoginWithoutDefaultClassListsTheClassesInTheLoginScreen() {
        LoginActivity activity = waitForClassList(login("stu01", "pass01"));

        // stu01 has no default class, so the list stays on screen. Two classes are expected in the
        // adapter and the ListView, and both are stored for userId 1001 along with two schema
        // texts.
        assertEquals(2, activity.classAdapter.getCount());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_al_class)).getCount());
        assertEquals(2, MyApplication.getRepository().getUserClasses("1001").size());
        assertEquals(2, MyApplication.getRepository().getSchemaTexts("1001").size());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The typed credentials are remembered under defaultAccount and defaultPassword, which the
        // offline and automatic sign-in tests rely on.
        assertEquals("stu01", prefs.getString("defaultAccount", null));
        assertEquals("pass01", prefs.getString("defaultPassword", null));
        assertNull(Session.getInstance().getSelected());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void choosingAStudentClassMakesItTheDefaultAndOpensHome() {
        LoginActivity activity = waitForClassList(login("stu01", "pass01"));
        chooseClass(activity, "201");

        // Picking 201 must open HomeActivity, select that class in Session, mark the stored copy
        // as default and finish the login screen.
        assertEquals(HomeActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertEquals("201", Session.getInstance().getSelected().getClassId());
        assertTrue(storedClass("1001", "201").isDefault());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAClassWithAnotherRoleIsRefused() {
        LoginActivity activity = waitForClassList(login("stu01", "pass01"));
        chooseClass(activity, "202");

        // Class 202 holds another role for stu01. The activity must show role_error_info, bring
        // back the login panel, start nothing and leave the stored class unmarked.
        assertEquals(activity.getString(R.string.role_error_info), toast());
        assertTrue(activity.findViewById(R.id.ln_al_login).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(storedClass("1001", "202").isDefault());
    }

    @Test
    public void rememberedAccountSignsInByItselfAndOpensHomeWithTheDefaultClass() {
        chooseClass(waitForClassList(login("stu02", "pass02")), "202");
        // The fresh activity below gets no typing and no click, so both the sign-in and the choice
        // of 202 must come from what this first login stored.
        StandIn.resetStatics();

        LoginActivity again = open();
        Intent started = waitForStart(again);

        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", Session.getInstance().getSelected().getClassId());
        assertTrue(storedClass("1002", "202").isDefault());
    }

    @Test
    public void onlineLoginErrorsAreShown() throws Exception {
        LoginActivity activity = login("stu01", "wrong");
        // The server's own failure message is expected as the toast text.
        StandIn.waitFor(() -> "Wrong account or password".equals(toast()));
        assertEquals("Wrong account or password", toast());

        StandIn.forgetTaps();
        type(activity, "stu01", "");
        activity.findViewById(R.id.btn_al_login).performClick();
        // Asserted without waiting, so the empty password is expected to be rejected before any
        // request is sent.
        assertEquals(activity.getString(R.string.account_or_password_is_null), toast());

        server.stop();
        StandIn.forgetTaps();
        type(activity, "stu01", "pass01");
        activity.findViewById(R.id.btn_al_login).performClick();
        // With the server stopped, the same valid credentials must end in connect_error.
        StandIn.waitFor(() -> activity.getString(R.string.connect_error).equals(toast()));
        assertEquals(activity.getString(R.string.connect_error), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineLoginUsesTheStoredAccountClassesAndSubjects() throws Exception {
        // Choosing 201 online stores the account, its classes and subjects, and the default class
        // before the server goes away.
        chooseClass(waitForClassList(login("stu01", "pass01")), "201");
        server.stop();
        StandIn.resetStatics();

        LoginActivity activity = open();
        // Opening the activity tries to sign in by itself and fails, so the test waits for
        // connect_error before pressing the offline button.
        StandIn.waitFor(() -> activity.getString(R.string.connect_error).equals(toast()));
        StandIn.forgetTaps();
        activity.findViewById(R.id.btn_al_offlineLogin).performClick();

        Intent started = waitForStart(activity);
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        Session session = Session.getInstance();
        // Session must be marked offline and filled from stored data: default class 201, two
        // classes and two subjects.
        assertTrue(session.isOffline());
        assertEquals("201", session.getSelected().getClassId());
        assertEquals(2, session.getClasses().size());
        assertEquals(2, session.getSubjects().size());

        // HomeActivity is built from the started Intent to check the user and class names it
        // shows, then taken down through pause, stop and destroy.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started).setup();
        assertEquals("Li Lei", ((TextView) home.get().findViewById(R.id.tv_ah_userName)).getText().toString());
        assertEquals("Grade 8 Class 1", ((Button) home.get().findViewById(R.id.btn_ah_classChoice)).getText().toString());
        home.pause().stop().destroy();
    }

    @Test
    public void offlineLoginChecksThePasswordAndTheAccount() throws Exception {
        // No class is chosen here; the credentials are still stored, as the first test shows.
        waitForClassList(login("stu01", "pass01"));
        server.stop();
        StandIn.resetStatics();

        LoginActivity activity = open();
        StandIn.waitFor(() -> activity.getString(R.string.connect_error).equals(toast()));
        StandIn.forgetTaps();
        type(activity, "stu01", "wrong");
        activity.findViewById(R.id.btn_al_offlineLogin).performClick();
        // Asserted at once, so a wrong password is expected to be caught without waiting, unlike
        // the unknown account below, which is awaited.
        assertEquals(activity.getString(R.string.password_error), toast());

        StandIn.forgetTaps();
        type(activity, "nobody", "pass01");
        activity.findViewById(R.id.btn_al_offlineLogin).performClick();
        StandIn.waitFor(() -> activity.getString(R.string.account_not_exists).equals(toast()));
        assertEquals(activity.getString(R.string.account_not_exists), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void languageButtonSwitchesTheTextsAndIsRemembered() {
        LoginActivity activity = open();
        Button login = activity.findViewById(R.id.btn_al_login);
        String english = login.getText().toString();

        activity.findViewById(R.id.btn_al_language).performClick();
        // One click switches to the Chinese label and stores language 1 in the default
        // preferences.
        assertEquals("登录", login.getText().toString());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("language", -1));

        LoginActivity reopened = open();
        Button reopenedLogin = reopened.findViewById(R.id.btn_al_login);
        // A newly opened activity reads the stored language and starts in Chinese.
        assertEquals("登录", reopenedLogin.getText().toString());

        reopened.findViewById(R.id.btn_al_language).performClick();
        assertEquals(english, reopenedLogin.getText().toString());
        // The second click restores the English label captured before the first switch and stores
        // 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("language", -1));
    }

    @Test
    public void portalButtonOpensTheServersPage() {
        LoginActivity activity = open();
        activity.findViewById(R.id.btn_al_open_webveiw).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView view = web.findViewById(R.id.wv_aw_webview);
        // The WebView must load exactly the base URL the server reports.
        assertEquals(server.getUrl(), shadowOf(view).getLastLoadedUrl());
    }
}
