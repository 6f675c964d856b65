/*
 * Drives AnswerActivity, through the AnswerFlow helper, to answer and submit assignment 3001
 * online or offline, and checks the outcome in the stored status, the latest toast, the home list
 * row and the zip written under the answer path. A new AnswerFlow is built before each test and
 * stopped after it. answerAndSubmit is shared by three tests: it answers every question, sets
 * Session's offline flag and accepts the submit dialog. The other tests check ZipUtil.zipDirectory
 * on its own and the time limit counting down to an automatic submit.
 */
package com.mirodor.fh.assignment.ui.answer;

import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.USER;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.option;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.string;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.ZipUtil;
import com.mirodor.fh.assignment.model.Assignment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 7, 8 and 10: the time limit, submitting online and offline, viewing what was sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitTest {

    private AnswerFlow flow;

    /**
     * JUnit runs this before every test, so no test sees another test's flow.
     */
    @Before
    public void start() throws Exception {
        flow = new AnswerFlow();
    }

    /**
     * JUnit runs this after every test, even one that failed.
     */
    @After
    public void stop() {
        flow.stop();
    }

    /** Answers 3001 (B, a stroke, C and A, nothing) and submits, online or offline. */
    private AnswerActivity answerAndSubmit(boolean offline) {
        // Question one gets choice B plus a drawn stroke, question two gets C then A, and question
        // three is left empty.
        AnswerActivity activity = flow.downloadAndOpen("3001");
        View options = activity.findViewById(R.id.ln_aa_objAnswer);
        option(options, "B").performClick();
        // The stroke runs along y = 100 from x = 20 to x = 250, which is the row the online test
        // later reads as black in the sent image.
        AnswerFlow.drag(activity.paintView, 20, 100, 250, 100);
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        AnswerFlow.saved(activity.getAnswerImagePath(0), null);
        option(options, "C").performClick();
        // C is tapped before A, and the online test expects "CA", so the answer keeps the order of
        // the taps.
        option(options, "A").performClick();
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        Session.getInstance().setOffline(offline); // what the settings' online switch sets
        AnswerFlow.tap(activity.findViewById(R.id.ll_aa_submit));
        // The confirmation must show the submit warning, and it is accepted through its positive
        // button.
        assertEquals(string(R.string.submit_warning), AnswerFlow.answerDialog(R.id.positiveButton));
        return activity;
    }

    @Test
    public void submitOnlineSendsAFlatZipOfJsonIniAndImagesThatTheStandInMarks() throws Exception {
        AnswerActivity activity = answerAndSubmit(false);
        // The online submit ends the activity only after it finishes, so the test waits, while the
        // offline test checks isFinishing at once.
        StandIn.waitFor(activity::isFinishing);
        assertEquals(string(R.string.submit_succeed), getTextOfLatestToast());
        assertEquals("4", stored("3001").getStatusId());
        // Marked at once: the written question is to be corrected, so the list says sent back.
        View row = flow.backHome("3001", string(R.string.task_sendback));
        assertEquals(string(R.string.task_sendback), AnswerFlow.status(row));

        // A TreeMap sorts the entry names, so the key list below has a fixed order whatever order
        // the zip stores.
        Map<String, byte[]> sent = new TreeMap<>();
        // The app names the zip after the assignment id with "_a.zip", inside the user's answer
        // path for that assignment.
        File zip = new File(CommonUtils.getAnswerFilePath(USER, "3001"), "3001_a.zip");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // readAllBytes reads to the end of the current entry only, so each name is paired with
            // its own bytes.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) sent.put(entry.getName(), in.readAllBytes());
        }
        // The names have no folder prefix, so the zip is flat, and it holds exactly these three
        // entries.
        assertEquals("[300101_a.kdl, 300103_a.kdl, json.ini]", sent.keySet().toString());
        JSONObject ini = new JSONObject(new String(sent.get("json.ini"), "UTF-8"));
        assertEquals("3001", ini.getString("assignmentId"));
        // The start time depends on the clock, so the test only checks that it is positive.
        assertTrue(Long.parseLong(ini.getString("beginAnswerTime")) > 0);
        JSONArray answers = ini.getJSONArray("answerList");
        // "0" is what the ini records for the question where nothing was chosen.
        String[] expected = {"B", "CA", "0"};
        assertEquals(3, answers.length());
        for (int i = 0; i < 3; i++) {
            JSONObject answer = answers.getJSONObject(i);
            assertEquals(expected[i], answer.getString("studentObjAnswer"));
            // Each answer's image name is its questionId plus "_a.kdl", for example
            // "300101_a.kdl".
            assertEquals(answer.getString("questionId") + "_a.kdl", answer.getString("studentSubjFile"));
        }
        byte[] png = sent.get("300101_a.kdl");
        // Pixel (100, 100) lies on the stroke drawn across y = 100, so black shows the drawing
        // reached the sent image.
        assertEquals(Color.BLACK, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(100, 100));
    }

    @Test
    public void zipDirectoryKeepsTheSubfolderPaths() throws Exception {
        // Files with the same name sit in two subfolders, so they would collide if their folder
        // paths were dropped.
        File dir = new File(CommonUtils.getAnswerFilePath(USER, "9001"), "9001");
        for (String name : new String[]{"a/1_a.kdl", "b/1_a.kdl", "json.ini"}) {
            // Each file contains its own relative name, so the map below shows which file each
            // entry came from.
            CommonUtils.writeTextFile(name, new File(dir, name).getPath());
        }
        // The zip is written next to the folder, not inside it, so it does not zip itself.
        File zip = new File(dir.getParentFile(), "9001_a.zip");
        ZipUtil.zipDirectory(dir.getPath(), zip.getPath());
        Map<String, String> sent = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) sent.put(entry.getName(), new String(in.readAllBytes(), "UTF-8"));
        }
        assertEquals("{a/1_a.kdl=a/1_a.kdl, b/1_a.kdl=b/1_a.kdl, json.ini=json.ini}", sent.toString());
    }

    @Test
    public void submitOfflineSavesThenTheRowOpensReadOnlyToSendIt() {
        AnswerActivity activity = answerAndSubmit(true);
        assertEquals(string(R.string.offline_submit), getTextOfLatestToast());
        // An offline submit finishes the screen without waiting for a network reply.
        assertTrue(activity.isFinishing());
        assertEquals("3", stored("3001").getStatusId());

        // The app is switched back online so that the resend from the read-only screen can reach
        // the server.
        Session.getInstance().setOffline(false);
        AnswerActivity readOnly = flow.open(flow.backHome("3001", string(R.string.answered))).get();
        // Mode 1 is also what the already-submitted test expects when a screen opens read-only.
        assertEquals(1, readOnly.mode);
        assertFalse(readOnly.findViewById(R.id.ln_aa_penSet).isShown());
        // The submit control stays usable here, unlike after an online submit, where the next test
        // expects it hidden.
        AnswerFlow.tap(readOnly.findViewById(R.id.ll_aa_submit));
        AnswerFlow.answerDialog(R.id.positiveButton);
        StandIn.waitFor(readOnly::isFinishing);
        assertEquals(string(R.string.submit_succeed), getTextOfLatestToast());
        assertEquals("4", stored("3001").getStatusId());
    }

    @Test
    public void aSubmittedAssignmentOpensReadOnlyWithoutDrawing() {
        StandIn.waitFor(answerAndSubmit(false)::isFinishing);
        // Offline the list is the phone's own, where the assignment is still just submitted.
        Session.getInstance().setOffline(true);
        // The row's status must read "submitted" before it is opened.
        AnswerActivity activity = flow.open(flow.backHome("3001", string(R.string.answer_submitted))).get();
        assertEquals(1, activity.mode);
        for (int id : new int[]{R.id.ln_aa_penSet, R.id.ln_aa_takePhoto, R.id.btn_aa_webCap, R.id.ll_aa_submit}) {
            assertFalse(activity.findViewById(id).isShown());
        }
        // The saved answer image from the first submit is shown, so y = 100 is still black.
        assertEquals(Color.BLACK, activity.paintView.exportImage().getPixel(100, 100));
        AnswerFlow.drag(activity.paintView, 20, 200, 250, 200);
        // The new stroke at y = 200 leaves that row white, so drawing has no effect in this mode.
        assertEquals(Color.WHITE, activity.paintView.exportImage().getPixel(100, 200));
        assertFalse(option(activity.findViewById(R.id.ln_aa_objAnswer), "A").isClickable());
    }

    @Test
    public void timeLimitCountsDownAndSubmitsAtItsEnd() {
        View row = flow.download("3003");
        Assignment assignment = stored("3003");
        // The end time is in seconds, hence the division by 1000, and it is set three seconds from
        // now.
        assignment.setEndAnswerTime(String.valueOf(System.currentTimeMillis() / 1000 + 3)); // opened 20 minutes ago
        // The changed end time is stored again so that the activity opened next reads it.
        AnswerFlow.store(assignment);
        AnswerActivity activity = flow.open(row).get();
        String remain = AnswerFlow.text(activity, R.id.tv_aa_remainTime);
        // Either 00:03 or 00:02 is accepted, since a second may pass before the label is read.
        assertTrue(remain, remain.matches("00:0[23]"));
        StandIn.waitFor(() -> AnswerFlow.text(activity, R.id.tv_aa_remainTime).equals("00:00"));
        StandIn.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The automatic submit at 00:00 leaves the same status "4" as a manual online submit.
        assertEquals("4", stored("3003").getStatusId());
    }
}
