/*
 * Runs the marked-results jobs end to end against a server from StandIn.start().
 * submittedAndMarked logs stu01 in through LoginActivity, zips hand-built answers for 3002 with
 * ZipUtil, sends them with AnswerSubmitter, picks class 201, and builds HomeActivity from the
 * intent that login started. download builds on that, results on download, and operate on a
 * results screen; each starts the next screen from the intent Robolectric's shadow recorded. The
 * home controller and the server are shared by a test's helpers and shut down in stopServer. The
 * tests then check stored statuses, result rows, question details, correcting, resubmitting,
 * error-book buttons and the statistics page.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.AnswerSubmitter;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.StoragePaths;
import com.mirodor.fh.assignment.common.ZipUtil;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.ui.HomeActivity;
import com.mirodor.fh.assignment.ui.answer.AnswerActivity;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintView;
import com.mirodor.fh.assignment.ui.login.LoginActivity;
import com.mirodor.fh.assignment.ui.webview.WebViewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The marked-results jobs, each from the home list after assignment 3002 was submitted to the
 * stand-in (blanks 300201 right, choice 300202 wrong, written 300203) and marked there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone screen tall enough for every list row these tests read
public class CorrectionJobsTest {

    /**
     * The home list tags each row with assignment id, user id and class id joined together, here
     * "30021001201", and row() finds it by that tag.
     */
    private static final String ROW = "3002" + "1001" + "201";
    private SchoolServer server;
    /**
     * Kept so stopServer can take HomeActivity through pause, stop and destroy.
     */
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        // Storage is reported as mounted, and the assignment folder is emptied so that files from
        // an earlier test cannot satisfy checks such as the downloaded HTML file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommonUtils.deleteRecursively(new File(StoragePaths.assignmentDir));
    }

    @After
    public void stopServer() {
        // This is null when a test failed before HomeActivity was built.
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy(); // ends its refresh timer
        }
        server.stop();
    }

    /** Logs stu01 in, submits 3002 through the app's ZipUtil and AnswerSubmitter, opens class 201's list. */
    private void submittedAndMarked() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_al_account)).setText("stu01");
        ((EditText) login.findViewById(R.id.et_al_password)).setText("pass01");
        login.findViewById(R.id.btn_al_login).performClick();
        // The class list appears only after login succeeds, so it marks that the token is in
        // Session.
        StandIn.waitFor(() -> login.findViewById(R.id.ln_al_class).isShown());

        File dir = Files.createTempDirectory("answers").toFile();
        JSONArray answers = new JSONArray();
        // The answers are "BD" for 300201, "C" for 300202 and "0" for the written question 300203.
        String[][] given = {{"300201", "BD"}, {"300202", "C"}, {"300203", "0"}};
        for (String[] g : given) {
            answers.put(new JSONObject().put("questionId", g[0]).put("assignmentId", "3002")
                    .put("studentObjAnswer", g[1]).put("studentSubjFile", g[0] + "_a.kdl").put("studentScore", "0")
                    .put("needCorrect", "0").put("answerTime", "30").put("remark", "0"));
            // Each answer image is a blank 8×8 PNG saved under the ".kdl" name that the ini's
            // studentSubjFile points to.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, g[0] + "_a.kdl"));
        }
        JSONObject ini = new JSONObject().put("assignmentId", "3002").put("userId", "1001").put("classId", "201")
                .put("beginAnswerTime", "0").put("endAnswerTime", "0").put("statusId", "2").put("answerList", answers);
        Files.write(new File(dir, "json.ini").toPath(), ini.toString().getBytes("UTF-8"));
        // The zip goes next to the folder and is named after it plus "_a.zip", the same layout the
        // app uses for 3001.
        File zip = new File(dir.getParent(), dir.getName() + "_a.zip");
        ZipUtil.zipDirectory(dir.getPath(), zip.getPath());
        String response = AnswerSubmitter.submitAssignAnswers(login, Session.getInstance().getToken(), "3002", "201",
                "false", "0", "1", zip);
        // A resultCode of "1" is required before the test goes on to the home list.
        assertEquals("1", new JSONObject(response).getString("resultCode"));

        ListView classes = login.findViewById(R.id.lv_al_class);
        int position = 0;
        while (!((SchoolClass) classes.getAdapter().getItem(position)).getClassId().equals("201")) position++;
        classes.performItemClick(null, position, position);
        // The intent login started is used to build HomeActivity directly.
        Intent started = shadowOf(login).getNextStartedActivity();
        // The home list asks for the month before the calendar's date, which is the device's clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        homeScreen = Robolectric.buildActivity(HomeActivity.class, started).setup();
        home = homeScreen.get();
        // The row exists only after the list has loaded from the server.
        StandIn.waitFor(() -> row() != null);
    }

    private View row() {
        // findViewWithTag returns null until the row is bound.
        return home.findViewById(R.id.lv_ah_assignment).findViewWithTag(ROW);
    }

    private void download() throws Exception {
        submittedAndMarked();
        row().findViewById(R.id.ib_vila_download).performClick();
        // The open button becomes visible only once the download has finished.
        StandIn.waitFor(() -> row().findViewById(R.id.btn_vila_open).getVisibility() == View.VISIBLE);
    }

    private ActivityController<CorrectInfoActivity> results() throws Exception {
        download();
        row().findViewById(R.id.btn_vila_open).performClick();
        // Builds the results screen from the intent the open button started.
        return Robolectric.buildActivity(CorrectInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static View questionRow(CorrectInfoActivity info, int position) {
        ListView list = info.findViewById(R.id.lv_aci_questionInfo);
        // The child index equals the position because the tall screen keeps every row visible.
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<Question> stored() {
        return MyApplication.getRepository().getQuestions("3002", "1001");
    }

    private static String needCorrect(String questionId) {
        for (Question q : stored()) {
            if (q.getQuestionId().equals(questionId)) return q.getNeedCorrect();
        }
        // Null when no stored question has that id.
        return null;
    }

    /** Taps the row's operation button and builds the screen it starts. */
    private static <T extends Activity> ActivityController<T> operate(CorrectInfoActivity info,
            int position, Class<T> screen) throws ReflectiveOperationException {
        StandIn.forgetTaps();
        questionRow(info, position).findViewById(R.id.btn_vilqi_operation).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        // Checks that the button started the expected screen before building it.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent, as a real key press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void downloadingTheMarkedAnswersStoresThemAndTheRowOpensTheResults() throws Exception {
        submittedAndMarked();
        assertEquals(View.VISIBLE, row().findViewById(R.id.ib_vila_download).getVisibility());
        // Before the download, the row shows the sent-back status with the download button.
        assertEquals(home.getString(R.string.task_sendback), text(row(), R.id.tv_vila_status));

        row().findViewById(R.id.ib_vila_download).performClick();
        StandIn.waitFor(() -> row().findViewById(R.id.btn_vila_open).getVisibility() == View.VISIBLE);

        // After the download, the status is "9". The right question 300201 is stored with
        // needCorrect "0", and the wrong one 300202 with "1".
        assertEquals("9", MyApplication.getRepository().getAssignment("3002", "1001", "201").getStatusId());
        assertEquals("0", needCorrect("300201"));
        assertEquals("1", needCorrect("300202"));
        String original = CommonUtils.getOriginalFilePath("1001", "3002") + "/3002/300201/300201.html";
        assertTrue(new File(original).isFile());
        // Back on the list, refreshed from the stand-in, the row still opens the results.
        Object shown = row().getTag(R.id.tv_vila_name);
        homeScreen.pause().resume();
        StandIn.waitFor(() -> row().getTag(R.id.tv_vila_name) != shown);
        assertEquals(View.VISIBLE, row().findViewById(R.id.btn_vila_open).getVisibility());
        row().findViewById(R.id.btn_vila_open).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CorrectInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3002", started.getStringExtra("assignmentId"));
    }

    @Test
    public void resultsShowTheScoresAndARowPerQuestion() throws Exception {
        CorrectInfoActivity info = results().get();

        assertEquals("Unit 3 reading", text(info.getWindow().getDecorView(), R.id.tv_aci_assignmentName));
        assertEquals("20", text(info.getWindow().getDecorView(), R.id.tv_aci_assignmentScore));
        // 6 + 0 + 0 is shown as "6.0".
        assertEquals("6.0", text(info.getWindow().getDecorView(), R.id.tv_aci_studentScore));
        // Only the first question scored full marks, so it offers check; the other two offer
        // correct.
        String[][] expected = {
                {"1", info.getString(R.string.multi_single_choice_question), "6", "6", info.getString(R.string.check)},
                {"2", info.getString(R.string.single_choice_question), "4", "0", info.getString(R.string.correct)},
                {"3", info.getString(R.string.subject_question), "10", "0", info.getString(R.string.correct)}};
        for (int i = 0; i < expected.length; i++) {
            View row = questionRow(info, i);
            assertEquals(expected[i][0], text(row, R.id.tv_vilqi_questionNum));
            assertEquals(expected[i][1], text(row, R.id.tv_vilqi_questionType));
            assertEquals(expected[i][2], text(row, R.id.tv_vilqi_questionScore));
            assertEquals(expected[i][3], text(row, R.id.tv_vilqi_studentScore));
            assertEquals(info.getString(R.string.not_given), text(row, R.id.tv_vilqi_remark));
            assertEquals(expected[i][4], text(row, R.id.btn_vilqi_operation));
        }
    }

    @Test
    public void checkingARightQuestionShowsItReadOnlyBlankByBlank() throws Exception {
        CorrectInfoActivity info = results().get();

        QuestionDetailActivity detail = operate(info, 0, QuestionDetailActivity.class).get();

        WebView page = detail.findViewById(R.id.wv_aqd_question);
        // The page comes from the originals stored by the download.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/3002/300201/300201.html"));
        String answerImage = CommonUtils.getAnswerFilePath("1001", "3002") + "/3002/300201_a.kdl";
        ViewGroup paint = detail.findViewById(R.id.paintLayout);
        // The answer image is the canvas' background.
        assertTrue(shadowOf(((PaintView) paint.getChildAt(0)).exportImage()).getDescription().contains(answerImage));
        assertEquals("Points:6   (Total:20)", text(detail.getWindow().getDecorView(), R.id.tv_aqd_scoreInfo));
        assertEquals("1/3", text(detail.getWindow().getDecorView(), R.id.tv_aqd_numInfo));
        // The blanks show the submitted "BD" one at a time: B first, then D after the next button,
        // and B again after the previous one.
        assertEquals("B", checkedChoice(detail));
        detail.findViewById(R.id.ib_aqd_nextSub).performClick();
        assertEquals("D", checkedChoice(detail));
        detail.findViewById(R.id.ib_aqd_preSub).performClick();
        assertEquals("B", checkedChoice(detail));
    }

    /** The checked choice of the blank on show; every choice is read-only. */
    private static String checkedChoice(QuestionDetailActivity detail) {
        ViewGroup choices = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.ln_aqd_objMultChoice)).getChildAt(0);
        // Stays null if nothing is checked; if several are checked, the last one wins.
        String checked = null;
        for (int i = 0; i < choices.getChildCount(); i++) {
            CompoundButton choice = (CompoundButton) choices.getChildAt(i);
            assertFalse(choice.isClickable());
            if (choice.isChecked()) checked = choice.getText().toString();
        }
        return checked;
    }

    @Test
    public void correctingAQuestionSavesItAsCorrected() throws Exception {
        ActivityController<CorrectInfoActivity> results = results();
        CorrectInfoActivity info = results.get();
        File image = new File(CommonUtils.getAnswerFilePath("1001", "3002") + "/3002/300202_a.kdl");
        // The image's length is recorded here so a later change in size shows it was saved again.
        long before = image.length();

        AnswerActivity answer = operate(info, 1, AnswerActivity.class).get();
        // The correcting screen is opened with mode 2.
        assertEquals(2, answer.getIntent().getIntExtra("mode", 0));
        assertEquals("1/2", text(answer.getWindow().getDecorView(), R.id.tv_aa_numInfo));
        WebView page = answer.findViewById(R.id.wv_aa_question);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/300202/300202.html"));
        // Going back saves the correction, and the test waits until the image file changes size.
        pressBack(answer);
        StandIn.waitFor(() -> image.length() != before);

        assertTrue(answer.isFinishing());
        assertTrue(image.length() != before);
        // 300202 is now at "2" and 300203 is still at "1".
        assertEquals("2", needCorrect("300202"));
        assertEquals("1", needCorrect("300203"));
        // Pausing and resuming makes the results screen reload its rows.
        results.pause().resume();
        StandIn.waitFor(() -> text(questionRow(info, 1), R.id.btn_vilqi_operation)
                .equals(info.getString(R.string.correct_finished)));
        assertEquals(info.getString(R.string.correct_finished), text(questionRow(info, 1), R.id.btn_vilqi_operation));
    }

    @Test
    public void submittingTheCorrectionsSendsThemAndTheStandInFinishesTheAssignment() throws Exception {
        ActivityController<CorrectInfoActivity> results = results();
        CorrectInfoActivity info = results.get();
        Button submit = info.findViewById(R.id.btn_aci_submit);
        // The button is hidden while questions are still waiting to be corrected.
        assertEquals(View.GONE, submit.getVisibility());
        AnswerActivity answer = operate(info, 1, AnswerActivity.class).get();
        // Moving to the next question and then back leaves no question at "1".
        // CorrectInfoRulesTest shows that is the state the button needs, and it is visible after
        // the resume.
        answer.findViewById(R.id.btn_aa_nextQuestion).performClick();
        pressBack(answer);
        results.pause().resume();
        assertEquals(View.VISIBLE, submit.getVisibility());

        StandIn.forgetTaps();
        submit.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.submit_warning), text(ask.getWindow().getDecorView(), R.id.message));
        ask.findViewById(R.id.positiveButton).performClick();
        StandIn.waitFor(info::isFinishing);

        assertEquals(info.getString(R.string.submit_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("4", MyApplication.getRepository().getAssignment("3002", "1001", "201").getStatusId());
        // The server now lists 3002 as "10", while the phone stores "4".
        assertEquals("10", standInStatus());
    }

    /** 3002's status in the stand-in's assignment list. */
    private String standInStatus() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("tokenId", Session.getInstance().getToken());
        form.put("classId", "201");
        // Asks the server for class 201's list with Session's token.
        JSONArray list = new JSONObject(CommonUtils.postForm(server.getUrl() + "/portal/mobile/StudentAssignment.action?getAssignList=",
                form, -1, -1)).getJSONArray("assignList");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("assignmentId").equals("3002")) return list.getJSONObject(i).getString("statusId");
        }
        // Null when the server does not list 3002.
        return null;
    }

    @Test
    public void theErrorBookMarksAddedQuestionsAndAddsMoreOnlineOnly() throws Exception {
        CorrectInfoActivity info = results().get();
        // Waiting for the last row's button to be enabled means the error-book state has loaded
        // for every row.
        StandIn.waitFor(() -> addButton(info, 2).isEnabled());
        assertAddButtons(info, "add", "add", "add");

        addButton(info, 1).performClick();
        // While the request runs, the label reads "adding"; the test waits for it to change.
        StandIn.waitFor(() -> !addButton(info, 1).getText().toString().equals(info.getString(R.string.adding)));
        assertAddButtons(info, "add", "added", "add");

        // A fresh screen built from the same intent still shows row 1 as added, so that state
        // outlives the screen.
        CorrectInfoActivity again = Robolectric.buildActivity(CorrectInfoActivity.class, info.getIntent()).setup().get();
        StandIn.waitFor(() -> addButton(again, 2).isEnabled());
        assertAddButtons(again, "add", "added", "add");

        Session.getInstance().setOffline(true); // offline, as the settings' is_online switch sets it
        // Offline, all buttons are disabled and labelled "add", even row 1, which was added
        // online.
        CorrectInfoActivity offline = Robolectric.buildActivity(CorrectInfoActivity.class, info.getIntent()).setup().get();
        assertEquals(offline.getString(R.string.offline_usererror_info), ShadowToast.getTextOfLatestToast());
        assertAddButtons(offline, "off", "off", "off");
    }

    private static Button addButton(CorrectInfoActivity info, int position) {
        return questionRow(info, position).findViewById(R.id.btn_vilqi_addError);
    }

    /** Per row: "added" (disabled), "add" (enabled) or "off" (add, disabled). */
    private static void assertAddButtons(CorrectInfoActivity info, String... states) {
        for (int i = 0; i < states.length; i++) {
            Button add = addButton(info, i);
            // "off" and "add" share the add label and differ only in whether the button is
            // enabled.
            boolean added = states[i].equals("added");
            assertEquals(info.getString(added ? R.string.added : R.string.add), add.getText().toString());
            assertEquals(states[i].equals("add"), add.isEnabled());
        }
    }

    @Test
    public void statisticsOpenTheStandInPageForThisStudent() throws Exception {
        CorrectInfoActivity info = results().get();

        info.findViewById(R.id.ll_aci_statistics).performClick();

        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The expected address carries this assignment, class and student, the fromUserId and lang
        // values shown, and fromMoblie=1.
        String url = server.getUrl() + "/cloudmate/AssignmentStatistics.action?assignmentStatisticsOfStudent=&assignmentId=3002"
                + "&classId=201&fromUserId=502&studentId=1001&lang=en&fromMoblie=1";
        assertEquals(url, started.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The web screen loads exactly the address passed in the url extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_aw_webview)).getLastLoadedUrl());
    }
}
