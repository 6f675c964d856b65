package com.mirodor.fh.assignment.ui.answer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.StoragePaths;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.ui.HomeActivity;
import com.mirodor.fh.assignment.ui.login.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import schoolserver.SchoolServer;

/** The answer-job tests' steps, as a user takes them (stu01, class 201), and their probes. */
final class AnswerFlow {
    static final String USER = "1001";
    static final String CLASS = "201";

    final SchoolServer server;
    ActivityController<HomeActivity> home;
    private final List<ActivityController<AnswerActivity>> opened = new ArrayList<>();

    AnswerFlow() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StoragePaths is fixed once loaded, so files could outlive a test.
        CommonUtils.deleteRecursively(new File(StoragePaths.assignmentDir));
        // Robolectric's framework clock starts near 1970; the home list's calendar reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        server = StandIn.start();
    }

    /** The assignment's row in the home list (after a real login), scrolled into view. */
    View row(String assignmentId) {
        if (home == null) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_al_account)).setText("stu01");
            ((EditText) login.findViewById(R.id.et_al_password)).setText("pass01");
            login.findViewById(R.id.btn_al_login).performClick();
            StandIn.waitFor(() -> login.findViewById(R.id.ln_al_class).isShown());
            ((ListView) login.findViewById(R.id.lv_al_class)).performItemClick(null, 0, 0);
            home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        }
        ListView list = home.get().findViewById(R.id.lv_ah_assignment);
        String tag = assignmentId + USER + CLASS;
        StandIn.waitFor(() -> list.getCount() > 1);
        for (int i = 0; i < list.getCount(); i++) {
            if (tag.equals(list.getItemAtPosition(i))) list.setSelection(i);
        }
        StandIn.waitFor(() -> list.findViewWithTag(tag) != null);
        return list.findViewWithTag(tag);
    }

    static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_vila_status)).getText().toString();
    }

    /** Taps the row's download button and waits for its open button. */
    View download(String assignmentId) {
        View row = row(assignmentId);
        row.findViewById(R.id.ib_vila_download).performClick();
        StandIn.waitFor(() -> row.findViewById(R.id.btn_vila_open).isShown());
        return row;
    }

    /** Taps the row's open button; the screen it starts, or null when none was started. */
    ActivityController<AnswerActivity> open(View row) {
        tap(row.findViewById(R.id.btn_vila_open));
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        if (started == null) return null;
        opened.add(Robolectric.buildActivity(AnswerActivity.class, started).setup());
        return opened.get(opened.size() - 1);
    }

    AnswerActivity downloadAndOpen(String assignmentId) {
        return open(download(assignmentId)).get();
    }

    /** Back on the home screen, which reloads its list; the row, once its status reads text. */
    View backHome(String assignmentId, String text) {
        home.pause().resume();
        StandIn.waitFor(() -> text.equals(status(row(assignmentId))));
        return row(assignmentId);
    }

    /** Closes the screens (their timers) and stops the stand-in. */
    void stop() {
        for (ActivityController<AnswerActivity> answer : opened) answer.destroy();
        if (home != null) home.destroy();
        server.stop();
    }

    /** A one-finger stroke from (x0, y0) to (x1, y1) in the view's own coordinates. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The shown choice button labelled with the letter. */
    static CompoundButton option(View view, String letter) {
        if (view instanceof CompoundButton && letter.equals(((CompoundButton) view).getText().toString())) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = option(((ViewGroup) view).getChildAt(i), letter);
            if (found != null) return found;
        }
        return null;
    }

    /** The message of the dialog on top (CustomDialog), after tapping one of its buttons. */
    static String answerDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        tap(dialog.findViewById(buttonId));
        return message;
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Assignment stored(String assignmentId) {
        return MyApplication.getRepository().getAssignment(assignmentId, USER, CLASS);
    }

    static void store(Assignment assignment) {
        MyApplication.getRepository().updateAssignment(assignment.toContentValues(), assignment.getAssignmentId(), USER, CLASS);
    }

    /** The answer stored for the assignment's question at index. */
    static String answer(String assignmentId, int index) {
        return ((Question) MyApplication.getRepository().getQuestions(assignmentId, USER).get(index)).getStudentObjAnswer();
    }

    /** The answer image at path once it is written (and, if given, once it passes test). */
    static Bitmap saved(String path, Predicate<Bitmap> test) {
        Predicate<Bitmap> written = bitmap -> bitmap != null && (test == null || test.test(bitmap));
        StandIn.waitFor(() -> written.test(BitmapFactory.decodeFile(path)));
        return BitmapFactory.decodeFile(path);
    }

    /** A tap that comes after the app's double-tap guards (CommonUtils, 1 s and 2 s) ran out. */
    static void tap(View view) {
        StandIn.forgetTaps();
        view.performClick();
    }
}
