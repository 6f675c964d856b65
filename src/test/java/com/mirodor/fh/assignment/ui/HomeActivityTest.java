/*
 * Robolectric tests of the home screen: its assignment list online and offline, the subject,
 * status and date filters, class choice, row details, pull-to-refresh and the minute reload, back
 * and logout, settings, and data clearing, sorting and the database upgrade. Each test gets a
 * fresh server and app state from StandIn.start and mostly reaches HomeActivity through the real
 * login flow (home), or offline by logging out and in again (offlineHome). Helpers write rows
 * straight into the repository as a download would, read the names of the list's laid-out rows,
 * and drive popups, the calendar and touch events. Every home screen built is kept in homes, so
 * the teardown can close it before the server stops.
 */
package com.mirodor.fh.assignment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.ui.login.LoginActivity;
import com.mirodor.fh.assignment.ui.settings.ClearDataActivity;
import com.mirodor.fh.assignment.ui.settings.SettingsPrefActivity;
import com.mirodor.fh.assignment.ui.webview.WebViewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone screen tall enough for every list row these tests read
public class HomeActivityTest {

    /**
     * One day in milliseconds, 86,400,000. The long literal matters because 40 * DAY is
     * 3,456,000,000, which is past the int range.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    private SchoolServer server;
    /**
     * Every HomeActivity controller this test built, kept so that stopServer can run its pause,
     * stop and destroy.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Runs before the clock line below, so the server and app state are fresh before any
        // activity reads the time.
        server = StandIn.start();
        // The calendar (framework code) reads Robolectric's clock: set it to today, as the stand-in's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        // Each screen is taken through its lifecycle before the server goes away, so no screen is
        // left running against a stopped server.
        for (ActivityController<HomeActivity> home : homes) {
            home.pause().stop().destroy(); // cancels the minute timer
        }
        server.stop();
    }

    /** Logs in online and taps the class at classRow in the login screen's class list. */
    private HomeActivity home(String account, String password, int classRow) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_al_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_al_password)).setText(password);
        login.findViewById(R.id.btn_al_login).performClick();
        // The class panel appears only after the server has accepted the credentials and returned
        // the user's classes.
        StandIn.waitFor(() -> login.findViewById(R.id.ln_al_class).isShown());
        ((ListView) login.findViewById(R.id.lv_al_class)).performItemClick(null, classRow, classRow);
        // The intent the login screen started is only recorded, so the home screen is built from
        // it here.
        return start(shadowOf(login).getNextStartedActivity());
    }

    private HomeActivity start(Intent intent) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Registered so the teardown can destroy it.
        homes.add(home);
        return home.get();
    }

    /** Logs out of an online session, then logs in offline with the same account. */
    private HomeActivity offlineHome(HomeActivity online, String password) throws Exception {
        // Logging out starts the login screen; it is built from that very intent below, and only
        // the password is typed, so the account is expected to be filled in already.
        online.findViewById(R.id.ln_ah_logout).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(online).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_al_password)).setText(password);
        StandIn.forgetTaps(); // the user does not tap twice within a second
        // Runs after the server has been stopped in the offline tests, so the session must come
        // from stored data.
        login.findViewById(R.id.btn_al_offlineLogin).performClick();
        return start(shadowOf(login).getNextStartedActivity());
    }

    /** Stores an assignment row for user 1001 as a download leaves it. */
    static void store(String id, String classId, String subjectId, String status, long assigned) {
        Assignment a = new Assignment();
        a.setAssignmentId(id);
        a.setUserId("1001");
        a.setClassId(classId);
        a.setSubjectId(subjectId);
        a.setStatusId(status);
        a.setAssignmentName("Stored " + id);
        a.setAssignmentType("1");
        // The server's times are in seconds, so the milliseconds are divided by 1000:
        // 1,700,000,000,123 becomes "1700000000".
        a.setAssignTime(String.valueOf(assigned / 1000));
        MyApplication.getRepository().insertAssignment(a);
    }

    /** The names of the list's rows, top to bottom, once the list holds count rows. */
    static List<String> rows(HomeActivity home, int count) {
        // Waits on the adapter's count, then reads the laid-out children; the pull-down header is
        // also a child but has no name view, so the null check skips it.
        StandIn.waitFor(() -> home.assignmentAdapter.getCount() == count);
        ListView list = home.assignmentList;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_vila_name);
            // Rows that are not laid out on screen are missed, which the tall h800dp screen
            // avoids.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    static View row(HomeActivity home, String name) {
        ListView list = home.assignmentList;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_vila_name);
            // The row's whole view is returned so its other text views can be checked.
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    static void pick(android.widget.PopupWindow popup, int row) {
        ListView items = popup.getContentView().findViewById(R.id.lv_vpl_itemList);
        // Picks a popup item by position without opening the popup; a null view and position-as-id
        // are enough for the item listener.
        items.performItemClick(null, row, row);
    }

    /** Picks a day in the date popup: the calendar moves there and tells its listener. */
    static void pickDate(HomeActivity home, long date) {
        home.findViewById(R.id.btn_ah_calendar).performClick();
        assertTrue(home.calendarPopup.isShowing());
        CalendarView calendar = home.calendarPopup.getContentView().findViewById(R.id.cv_vpdp_datePick);
        // Moves the calendar's shown date to the picked day.
        calendar.setDate(date);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        // The screen's own listener class is called directly with the day's fields; Calendar.MONTH
        // is zero-based, as onSelectedDayChange takes it.
        new CalendarDateListener(home).onSelectedDayChange(calendar, day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Choosing a day is expected to close the popup.
        assertFalse(home.calendarPopup.isShowing());
    }

    /** A finger drags the top of the list down past the header's height and lets go. */
    static void pullDown(ListView list) {
        View header = list.getChildAt(0);
        // With a header 50 px tall, the top padding is -50, so far = 150 + 60 = 210, and the
        // finger travels from 5 to 210, well past the header's height.
        int far = -3 * header.getPaddingTop() + 60; // hidden by a top padding of minus its height
        // A short move to 20 comes before the long one, then the finger is lifted at the same y.
        drag(list, new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 20},
                {MotionEvent.ACTION_MOVE, far}, {MotionEvent.ACTION_UP, far}});
    }

    /** Touch events of one finger on the list: {action, y}. */
    static void drag(ListView list, int[][] moves) {
        // Every event shares one down time and event time, as a single gesture needs.
        long t = SystemClock.uptimeMillis();
        for (int[] move : moves) {
            // obtain takes downTime, eventTime, action, x, y and meta state, so x stays at 10 and
            // only y follows the script.
            MotionEvent event = MotionEvent.obtain(t, t, move[0], 10, move[1], 0);
            list.dispatchTouchEvent(event);
            // The event goes back to the pool once the list has handled it.
            event.recycle();
        }
    }

    @Test
    public void onlineListShowsTheClassAssignmentsOfThePast30DaysWithTheirStatus() throws Exception {
        // Taken before login, so it is a fixed base for the receive-time check below.
        long now = System.currentTimeMillis();
        HomeActivity home = home("stu01", "pass01", 0);

        assertEquals(List.of("Geometry quiz", "Vocabulary test", "Fractions practice", "Unit 3 reading",
                "Letter writing"), rows(home, 5));
        View quiz = row(home, "Geometry quiz");
        assertEquals("Mathematics", ((TextView) quiz.findViewById(R.id.tv_vila_subject)).getText().toString());
        assertEquals(home.getString(R.string.exam), ((TextView) quiz.findViewById(R.id.tv_vila_type)).getText().toString());
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(((TextView) quiz.findViewById(R.id.tv_vila_receiveTime)).getText().toString()).getTime();
        // The quiz is expected to show a receive time one hour before now; a minute of slack
        // covers the time the test takes.
        assertTrue(Math.abs(shown - (now - 3600_000)) < 60_000);
        TextView status = quiz.findViewById(R.id.tv_vila_status);
        assertEquals(home.getString(R.string.new_task), status.getText().toString());
        assertEquals(home.getResources().getColor(R.color.task_red), status.getCurrentTextColor());
        assertEquals("Li Lei", ((TextView) home.findViewById(R.id.tv_ah_userName)).getText().toString());
    }

    @Test
    public void offlineListShowsTheAssignmentsStoredInTheDatabase() throws Exception {
        HomeActivity online = home("stu01", "pass01", 0);
        long now = System.currentTimeMillis();
        // Only the class-201 row should be listed, because login row 0 selects class 201 for this
        // user; 9002 belongs to class 202.
        store("9001", "201", "1", "10", now - 2 * DAY);
        store("9002", "202", "1", "1", now - 2 * DAY);
        // With the server down, the list can only come from the database.
        server.stop();

        HomeActivity home = offlineHome(online, "pass01");

        assertTrue(Session.getInstance().isOffline());
        assertEquals(List.of("Stored 9001"), rows(home, 1));
        TextView status = row(home, "Stored 9001").findViewById(R.id.tv_vila_status);
        assertEquals(home.getString(R.string.finished), status.getText().toString());
        assertEquals(home.getResources().getColor(R.color.task_green), status.getCurrentTextColor());
    }

    @Test
    public void subjectStatusAndDatePopupsNarrowTheList() {
        // Stored before login so the status filter has a local row in progress to work with.
        store("3001", "201", "1", "2", System.currentTimeMillis() - 2 * DAY); // being answered here
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);

        home.findViewById(R.id.ln_ah_status).performClick();
        assertTrue(home.statusPopup.isShowing());
        pick(home.statusPopup, 1);
        assertEquals(List.of("Geometry quiz", "Vocabulary test", "Unit 3 reading", "Letter writing"), rows(home, 4));

        home.findViewById(R.id.ln_ah_subject).performClick();
        assertTrue(home.subjectPopup.isShowing());
        pick(home.subjectPopup, 2);
        assertEquals("English", ((TextView) home.findViewById(R.id.tv_ah_subject)).getText().toString());
        assertEquals(List.of("Vocabulary test", "Unit 3 reading", "Letter writing"), rows(home, 3));

        // Eight days back is expected to leave only the oldest English assignment.
        pickDate(home, System.currentTimeMillis() - 8 * DAY);
        assertEquals(List.of("Letter writing"), rows(home, 1));
    }

    @Test
    public void choosingAnotherStudentClassMakesItCurrentAndReloads() {
        // This account has two classes, so the class dialog lists two rows.
        HomeActivity home = home("stu02", "pass02", 0);
        rows(home, 5);

        home.findViewById(R.id.btn_ah_classChoice).performClick();
        assertTrue(home.classChoiceDialog.isShowing());
        ListView classes = home.classChoiceDialog.findViewById(R.id.lv_vdcc_class);
        assertEquals(2, classes.getAdapter().getCount());
        classes.performItemClick(null, 1, 1);

        assertFalse(home.classChoiceDialog.isShowing());
        assertEquals("202", Session.getInstance().getSelected().getClassId());
        // The choice is also saved: among user 1002's stored classes, only 202 is marked as the
        // default.
        for (Object stored : MyApplication.getRepository().getUserClasses("1002")) {
            SchoolClass schoolClass = (SchoolClass) stored;
            assertEquals(schoolClass.getClassId().equals("202"), schoolClass.isDefault());
        }
        assertEquals(List.of("Class 2 homework"), rows(home, 1));
        assertEquals("Grade 8 Class 2", ((TextView) home.findViewById(R.id.btn_ah_classChoice)).getText().toString());
    }

    @Test
    public void choosingAClassWhereTheUserIsNoStudentIsRefused() {
        // This account's second class is one where it has no student role.
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);

        home.findViewById(R.id.btn_ah_classChoice).performClick();
        ((ListView) home.classChoiceDialog.findViewById(R.id.lv_vdcc_class)).performItemClick(null, 1, 1);

        assertEquals(home.getString(R.string.role_error_info), ShadowToast.getTextOfLatestToast());
        assertEquals("201", Session.getInstance().getSelected().getClassId());
        // The dialog stays open after the refusal, so the user can choose again.
        assertTrue(home.classChoiceDialog.isShowing());
    }

    @Test
    public void tappingARowShowsItsDetails() {
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);
        ListView list = home.assignmentList;

        View quiz = row(home, "Geometry quiz");
        // The position comes from the view, so the header row ahead of the items is taken into
        // account.
        int position = list.getPositionForView(quiz);
        list.performItemClick(quiz, position, list.getItemIdAtPosition(position));

        assertTrue(home.assignmentInfoDialog.isShowing());
        // Each row carries its Assignment as a tag stored under the name view's id.
        Assignment a = (Assignment) quiz.getTag(R.id.tv_vila_name);
        assertEquals("Geometry quiz", home.nameText.getText().toString());
        assertEquals("20 min", home.limitTimeText.getText().toString());
        // Start and finish times are in seconds; appending "000" turns, say, "1700000000" into the
        // milliseconds formatTimestamp takes.
        assertEquals(CommonUtils.formatTimestamp(a.getStartTime() + "000"), home.startTimeText.getText().toString());
        assertEquals(CommonUtils.formatTimestamp(a.getFinishTime() + "000"), home.finishTimeText.getText().toString());

        View fractions = row(home, "Fractions practice");
        position = list.getPositionForView(fractions);
        list.performItemClick(fractions, position, list.getItemIdAtPosition(position));
        // This assignment has no time limit and no start or finish time, so all three fields show
        // the not-set text.
        String notSet = home.getString(R.string.not_set);
        assertEquals(List.of("Fractions practice", notSet, notSet, notSet), List.of(home.nameText.getText().toString(),
                home.limitTimeText.getText().toString(), home.startTimeText.getText().toString(),
                home.finishTimeText.getText().toString()));
    }

    @Test
    public void pullingTheListDownAndTheMinuteTimerReloadIt() {
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);
        View progress = home.findViewById(R.id.head_progressBar);

        // The filter is changed directly, without the popup, so only a reload can bring the list
        // in line with it.
        home.subjectId = "2"; // the list now shown is out of date: a reload brings English only
        pullDown(home.assignmentList);
        // Checked before waitFor handles the reply, so the header's progress bar is still showing.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(List.of("Vocabulary test", "Unit 3 reading", "Letter writing"), rows(home, 3));
        assertEquals(View.GONE, progress.getVisibility());

        home.subjectId = "1";
        // The result is posted back through the main looper, which rows handles while it waits.
        new Thread(new RefreshTask(home)).start(); // as the minute timer runs it, on its own thread
        assertEquals(List.of("Geometry quiz", "Fractions practice"), rows(home, 2));
    }

    @Test
    public void aPullThatAParentTakesOverHidesTheHeaderAgain() {
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);
        View header = home.assignmentList.getChildAt(0);
        // The header's hidden padding, to compare against after the cancelled drag.
        int hidden = header.getPaddingTop();

        // ACTION_CANCEL, as a parent sends when it takes over the gesture, instead of a lift.
        drag(home.assignmentList, new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 20},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_CANCEL, 50}});
        assertEquals(hidden, header.getPaddingTop());
    }

    static void pressBack(HomeActivity home) {
        // A key down followed by a key up, as one press of the back key delivers.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backAsksFirstThenCancelStaysAndConfirmCloses() {
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);

        pressBack(home);
        // The confirm dialog that back opened.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(home.isFinishing());
        ask.findViewById(R.id.negativeButton).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());

        pressBack(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutForgetsThePasswordAndReturnsToLogin() {
        HomeActivity home = home("stu01", "pass01", 0);

        home.findViewById(R.id.ln_ah_logout).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // The stored password is expected to be an empty string rather than removed; a removed key
        // would return the null default here.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(home)
                .getString("defaultPassword", null));
    }

    private SettingsPrefActivity settings(HomeActivity home) {
        home.findViewById(R.id.ln_ah_settings).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsPrefActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsPrefActivity.class, started).setup().get();
    }

    /** Taps the preference with this key in the settings list. */
    static void tap(SettingsPrefActivity settings, String key) {
        // Handles pending main-looper work before the preference list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compared by identity with the Preference object for this key.
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void settingsSetTheModeAndPenInputHoldTheServerAndOpenThePortal() {
        HomeActivity home = home("stu01", "pass01", 0);
        SettingsPrefActivity settings = settings(home);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);

        assertFalse(Session.getInstance().isOffline());
        // Tapping the checkbox toggles it; the default true is what an unset online flag reads as.
        tap(settings, "is_online");
        assertFalse(preferences.getBoolean("is_online", true));
        assertTrue(Session.getInstance().isOffline()); // offline mode
        tap(settings, "is_only_pen_input");
        assertTrue(preferences.getBoolean("is_only_pen_input", false)); // what AnswerActivity reads
        // Shows the URL that StandIn wrote into server_address.
        assertEquals(server.getUrl(), ((EditTextPreference) settings.findPreference("server_address")).getText());

        tap(settings, "open_webview");
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getUrl(), web.getStringExtra("url"));
    }

    /** Stores an assignment of user 1001 with a question row and its folder, as a download leaves them. */
    static File storeDownloaded(String id, long assigned) throws Exception {
        // Class 201, subject 1, status "3", for user 1001.
        store(id, "201", "1", "3", assigned);
        Question question = new Question();
        // The question id is the assignment id with "01" added, so 9001 gets "900101".
        question.setQuestionId(id + "01");
        question.setAssignmentId(id);
        question.setUserId("1001");
        MyApplication.getRepository().insertQuestions(List.of(question));
        File folder = new File(CommonUtils.getAssignmentSubPath("1001"), id);
        // mkdirs also creates the assignment folder itself, which the tests then check for
        // deletion.
        new File(folder, "original").mkdirs();
        return folder;
    }

    static List<String> storedIds() {
        List<String> ids = new ArrayList<>();
        for (Object a : MyApplication.getRepository().getAssignments("1001")) ids.add(((Assignment) a).getAssignmentId());
        // Sorted, so comparisons do not depend on the order the repository returns.
        java.util.Collections.sort(ids);
        return ids;
    }

    static void clearData(ClearDataActivity clear, int choice) {
        clear.findViewById(choice).performClick();
        clear.findViewById(R.id.btn_acd_confirm).performClick();
        // The screen finishes once the clearing is done, which is handled through the main looper.
        StandIn.waitFor(clear::isFinishing);
    }

    @Test
    public void clearDataKeepingThePastWeekDeletesOlderRowsQuestionsAndFolders() throws Exception {
        HomeActivity home = home("stu01", "pass01", 0);
        long now = System.currentTimeMillis();
        File week = storeDownloaded("9001", now - 3 * DAY);
        File month = storeDownloaded("9002", now - 20 * DAY);
        SettingsPrefActivity settings = settings(home);

        tap(settings, "clear_data");
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearDataActivity.class.getName(), started.getComponent().getClassName());
        // Keeping the past week should keep the 3-day row and drop the 20-day row, with its
        // question and its folder.
        clearData(Robolectric.buildActivity(ClearDataActivity.class, started).setup().get(), R.id.rb_acd_reservePastWeek);

        assertEquals(List.of("9001"), storedIds());
        assertEquals(1, MyApplication.getRepository().getQuestions("9001", "1001").size());
        assertEquals(0, MyApplication.getRepository().getQuestions("9002", "1001").size());
        assertTrue(week.exists());
        assertFalse(month.exists());
    }

    @Test
    public void clearDataCancelKeepsAllMonthKeepsThe30DaysClearAllLeavesNothing() throws Exception {
        // No login here: the user id is set on the session directly, so the clearing screen works
        // for user 1001.
        Session.getInstance().setUserId("1001");
        long now = System.currentTimeMillis();
        File week = storeDownloaded("9001", now - 3 * DAY);
        File month = storeDownloaded("9002", now - 20 * DAY);
        File older = storeDownloaded("9003", now - 40 * DAY);

        ClearDataActivity clear = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        clear.findViewById(R.id.rb_acd_clearAll).performClick();
        // Cancel closes the screen, even with clear-all chosen, and deletes nothing.
        clear.findViewById(R.id.btn_acd_cancel).performClick();
        assertTrue(clear.isFinishing());
        assertEquals(List.of("9001", "9002", "9003"), storedIds());

        clearData(Robolectric.buildActivity(ClearDataActivity.class).setup().get(), R.id.rb_acd_reservePastMonth);
        assertEquals(List.of("9001", "9002"), storedIds());
        assertEquals(0, MyApplication.getRepository().getQuestions("9003", "1001").size());
        // Keeping the past month keeps the 3- and 20-day folders and removes the 40-day one.
        assertEquals(List.of(true, true, false), List.of(week.exists(), month.exists(), older.exists()));

        clearData(Robolectric.buildActivity(ClearDataActivity.class).setup().get(), R.id.rb_acd_clearAll);
        assertEquals(List.of(), storedIds());
        assertEquals(0, MyApplication.getRepository().getQuestions("9001", "1001").size());
        // Clear-all removes the user's whole assignment folder, not just its contents.
        assertFalse(new File(CommonUtils.getAssignmentSubPath("1001")).exists());
    }

    @Test
    public void assignmentsSortNewestAssignTimeFirstAndUnassignedLast() {
        List<Assignment> list = new ArrayList<>();
        // Each entry is {name, assignTime, createTime}. The createTime values run opposite to the
        // expected order, so the result shows that assignTime decides and that "0" sorts last.
        for (String[] fields : new String[][]{{"c", "200", "10"}, {"a", "0", "100"}, {"b", "50", "300"}}) {
            Assignment a = new Assignment();
            a.setAssignmentName(fields[0]);
            a.setAssignTime(fields[1]);
            a.setCreateTime(fields[2]);
            list.add(a);
        }
        Collections.sort(list);
        List<String> names = new ArrayList<>();
        for (Assignment a : list) names.add(a.getAssignmentName());
        assertEquals(List.of("c", "b", "a"), names);
    }

    @Test
    public void upgradeFromAnOlderSchemaKeepsTheRowsAndTakesNewOnes() {
        // Creates the database file named "assignment" by hand, with only a few columns, before
        // the app's repository opens it.
        File path = RuntimeEnvironment.getApplication().getDatabasePath("assignment");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE assignment (assignmentId TEXT, userId TEXT, assignTime TEXT)");
        old.execSQL("INSERT INTO assignment VALUES ('9001', '1001', '100')");
        old.execSQL("CREATE TABLE question (questionId TEXT, assignmentId TEXT, userId TEXT)");
        // Marks the file as schema version 1, so the app meets an older schema when it first opens
        // it.
        old.setVersion(1);
        old.close();
        // The first repository write after the old file was made.
        store("9002", "201", "1", "1", System.currentTimeMillis());
        assertEquals(List.of("9001", "9002"), storedIds());
    }

    @Test
    public void statusRowsMapToNewInProgressAndFinished() {
        store("3001", "201", "1", "2", System.currentTimeMillis() - 2 * DAY); // being answered here
        HomeActivity home = home("stu01", "pass01", 0);
        rows(home, 5);

        // The popup is driven without being opened; status row 2 is expected to set statusType
        // "3".
        pick(home.statusPopup, 2);
        assertEquals("3", home.statusType);
        assertEquals(List.of("Stored 3001"), rows(home, 1));
        pick(home.statusPopup, 3);
        assertEquals("1", home.statusType);
        // Waits for the list to empty; the names are not needed.
        rows(home, 0);
        pick(home.statusPopup, 0);
        // Row 0 brings all five rows back.
        assertEquals(5, rows(home, 5).size());
    }

    @Test
    public void offlineStatusSubjectAndDateFiltersReadTheStoredRows() throws Exception {
        HomeActivity online = home("stu01", "pass01", 0);
        long now = System.currentTimeMillis();
        store("9001", "201", "1", "1", now - 2 * DAY);
        store("9002", "201", "2", "10", now - 28 * DAY);
        // At 31 days old, 9003 falls outside the default list, which holds 9001 (2 days), 9004 (3
        // days) and 9002 (28 days), newest first.
        store("9003", "201", "1", "4", now - 31 * DAY);
        store("9004", "201", "2", "2", now - 3 * DAY);
        HomeActivity home = offlineHome(online, "pass01");
        assertEquals(List.of("Stored 9001", "Stored 9004", "Stored 9002"), rows(home, 3));

        pick(home.statusPopup, 1);
        assertEquals(List.of("Stored 9001"), rows(home, 1));
        pick(home.statusPopup, 3);
        assertEquals(List.of("Stored 9002"), rows(home, 1));
        pick(home.statusPopup, 2);
        assertEquals(List.of("Stored 9004"), rows(home, 1));
        // Picking a day ten days back is expected to show only 9003.
        pickDate(home, now - 10 * DAY);
        assertEquals(List.of("Stored 9003"), rows(home, 1));
        pick(home.subjectPopup, 2);
        // Subject row 2 leaves no rows under the filters then in force.
        rows(home, 0);
        pick(home.statusPopup, 0);
        // Resetting status to row 0 with the subject and date still set is expected to leave only
        // 9002.
        assertEquals(List.of("Stored 9002"), rows(home, 1));
    }
}
