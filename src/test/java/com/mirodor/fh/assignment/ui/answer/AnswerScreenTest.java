/*
 * Drives assignment download and answering through the real screens under Robolectric with native
 * graphics. Each test gets a fresh AnswerFlow, which empties the assignment directory, starts the
 * SchoolServer and logs in on first use of row; stop destroys every screen it opened and stops the
 * server. Tests check unpacked files and repository rows after a download, when AnswerActivity may
 * open, how it moves between questions and blanks, and how choices are stored as letter strings.
 * Some tests hold the server's monitor to keep a download pending while taps arrive, and
 * assertOnScreen checks that views fit inside a phone-sized window.
 */
package com.mirodor.fh.assignment.ui.answer;

import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.USER;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.answer;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.option;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.string;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.ZipUtil;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1-4 and 9: download, open, move between questions, choose, leave without submitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerScreenTest {

    private AnswerFlow flow;

    @Before
    public void start() throws Exception {
        // A flow per test matters because StoragePaths is fixed once loaded: only the
        // constructor's delete keeps an earlier test's downloaded files from being found here.
        flow = new AnswerFlow();
    }

    @After
    public void stop() {
        // Destroys the answer screens and the home screen before stopping the server, so no screen
        // from this test still runs against the next one.
        flow.stop();
    }

    @Test
    public void downloadUnpacksAndStoresTheAssignmentAndShowsTheOpenButton() {
        // The first call to row logs in as stu01, picks the first class and builds the home
        // screen; later calls reuse it.
        View row = flow.row("3001");
        // The stand-in answers the download once the test lets go of it: the second tap comes
        // while the first download runs.
        synchronized (flow.server) {
            row.findViewById(R.id.ib_vila_download).performClick();
            // The progress view showing means the first download has started, so the next tap
            // meets a download in progress and gets the loading toast.
            StandIn.waitFor(() -> row.findViewById(R.id.cp_vila_download).isShown());
            row.findViewById(R.id.ib_vila_download).performClick();
            // The toast is read while the monitor is still held, so the first download cannot have
            // finished in between.
            assertEquals(string(R.string.assignment_is_loading), getTextOfLatestToast());
        }
        // Leaving the synchronized block lets the server answer; the open button appears only once
        // the download completes, and the progress view is then hidden.
        StandIn.waitFor(() -> row.findViewById(R.id.btn_vila_open).isShown());
        assertFalse(row.findViewById(R.id.cp_vila_download).isShown());
        // Unpacking puts each question's page at original path/assignment/question/question.html,
        // here the third question 300103.
        assertTrue(new File(CommonUtils.getOriginalFilePath(USER, "3001"), "3001/300103/300103.html").isFile());
        assertEquals("Fractions practice", AnswerFlow.stored("3001").getAssignmentName());
        List<Question> questions = MyApplication.getRepository().getQuestions("3001", USER);
        assertEquals(3, questions.size());
        // Question index 1 has the two-letter key AC, so the repository keeps multi-letter
        // objective answers as one string.
        assertEquals("AC", questions.get(1).getObjAnswer());
    }

    @Test
    public void unzipMakesFolderEntriesFoldersKeepsNamesAndLetsGoOfTheArchive() throws Exception {
        // The test writes its own archive with a folder entry, a file inside it, and an entry
        // whose name is not ASCII, to check names survive unzipping.
        File zip = new File(CommonUtils.getOriginalFilePath(USER, "9001"), "9001.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"900101/", "900101/900101.html", "题目.ini"}) {
                out.putNextEntry(new ZipEntry(name));
                // Folder entries get no bytes; each file's content is its own entry name, so
                // reading it back checks name and content at once.
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes("UTF-8"));
            }
        }
        File dest = new File(zip.getParentFile(), "9001");
        ZipUtil.unzipFile(zip, dest.getPath());
        assertTrue(new File(dest, "900101").isDirectory());
        assertEquals("900101/900101.html", CommonUtils.readFileToString(new File(dest, "900101/900101.html").getPath()));
        assertEquals("题目.ini", CommonUtils.readFileToString(new File(dest, "题目.ini").getPath()));
        // Each entry under /proc/self/fd is a link to a file this process has open; none resolving
        // to the archive shows unzipFile closed it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().equals(zip.getCanonicalPath()));
        }
    }

    @Test
    public void opensOnTheFirstQuestionOnlyWithinItsTimes() {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        assertEquals(0, activity.mode);
        assertEquals("1/3", text(activity, R.id.tv_aa_numInfo));
        assertEquals("Points:4   (Total:20)", text(activity, R.id.tv_aa_scoreInfo));
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        // The page URL is built from user 1001, assignment 3001, the original folder and the first
        // question's id 300101.
        assertTrue(page, page.endsWith("/1001/3001/original/3001/300101/300101.html"));
        assertTrue(option(activity.findViewById(R.id.ln_aa_objAnswer), "D").isShown());
        // Assignment 3001 shows no countdown, unlike 3003, whose answer time is asserted in
        // answerTimeIsTheLimitWhenShorterAndItsEndIsKept.
        assertFalse(activity.findViewById(R.id.tv_aa_remainTime).isShown());

        // open returns null when the tap started no screen; 3004 is refused with the not-yet
        // toast, and 3006 below with the time-over toast.
        assertNull(flow.open(flow.download("3004")));
        assertEquals(string(R.string.answer_time_is_not_up), getTextOfLatestToast());
        View late = flow.download("3006");
        assertNull(flow.open(late));
        assertEquals(string(R.string.answer_time_is_over), getTextOfLatestToast());
        // Begun (2) as the list still shows it, but already submitted on the phone: it stays shut.
        Assignment submitted = AnswerFlow.stored("3006");
        // The repository copy is marked 4 and stored, while the row's tag keeps its own Assignment
        // object, which is then set to 2.
        submitted.setStatusId("4");
        AnswerFlow.store(submitted);
        ((Assignment) late.getTag(R.id.tv_vila_name)).setStatusId("2");
        // With the row saying 2 and the repository saying 4, no screen starts.
        assertNull(flow.open(late));
    }

    @Test
    public void tapsThatPassBeforeTheFirstDownloadIsQueuedCountOneDownload() {
        View first = flow.row("3001");
        View second = flow.row("3002");
        // While the first download waits on the stand-in, five taps' tasks find it queued.
        synchronized (flow.server) {
            // Holding the downloads object as well keeps all five tap tasks from getting past it
            // until every click has been made.
            synchronized (MyApplication.getDownloads()) {
                for (int i = 0; i < 5; i++) first.findViewById(R.id.ib_vila_download).performClick();
            }
            StandIn.waitFor(() -> first.findViewById(R.id.cp_vila_download).isShown());
            // The second row must still get its progress view while the first download is held,
            // which the test takes as the five taps having counted as one download.
            second.findViewById(R.id.ib_vila_download).performClick();
            StandIn.waitFor(() -> second.findViewById(R.id.cp_vila_download).isShown());
            assertTrue(second.findViewById(R.id.cp_vila_download).isShown());
        }
        // Once the server monitor is released, both downloads must complete and show their open
        // buttons.
        StandIn.waitFor(() -> first.findViewById(R.id.btn_vila_open).isShown() && second.findViewById(R.id.btn_vila_open).isShown());
    }

    @Test
    public void answerTimeIsTheLimitWhenShorterAndItsEndIsKept() {
        View row = flow.download("3003");
        AnswerActivity first = flow.open(row).get();
        // answerTime is seconds: 1200 is the 20:00 the countdown starts from, and a tick that has
        // already passed gives 19:5x.
        assertEquals(1200, first.getIntent().getIntExtra("answerTime", 0));
        String remain = text(first, R.id.tv_aa_remainTime);
        assertTrue(remain, remain.equals("20:00") || remain.startsWith("19:5"));
        Assignment stored = AnswerFlow.stored("3003");
        long now = System.currentTimeMillis() / 1000;
        // The end time is stored as epoch seconds in a string; the delta of 2 allows for seconds
        // passing during the test.
        assertEquals(now + 1200, Long.parseLong(stored.getEndAnswerTime()), 2);
        // Moving the stored end to now plus 90 and reopening the same row gives an answerTime of
        // 90 rather than 1200, so a kept end shortens later openings.
        stored.setEndAnswerTime(String.valueOf(now + 90));
        AnswerFlow.store(stored);
        assertEquals(90, flow.open(row).get().getIntent().getIntExtra("answerTime", 0), 2);
    }

    @Test
    public void nextAndPreviousMoveBetweenQuestionsSavingAnswerAndDrawing() {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        // On the first question, previous only shows the toast and stays put.
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        assertEquals(string(R.string.first_question_info), getTextOfLatestToast());

        option(activity.findViewById(R.id.ln_aa_objAnswer), "B").performClick();
        AnswerFlow.drag(activity.paintView, 20, 40, 200, 40);
        // Moving on writes the chosen letter to the repository and the drawing for question 0 to
        // its image file; saved waits until that file decodes.
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        assertEquals("2/3", text(activity, R.id.tv_aa_numInfo));
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().endsWith("/300102.html"));
        assertEquals("B", answer("3001", 0));
        AnswerFlow.saved(activity.getAnswerImagePath(0), null);

        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        // From question 2 the first next reaches 3/3; the second has nowhere to go and only shows
        // the last-question toast.
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        assertEquals("3/3", text(activity, R.id.tv_aa_numInfo));
        assertEquals(string(R.string.last_question_info), getTextOfLatestToast());
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        assertEquals("1/3", text(activity, R.id.tv_aa_numInfo));
        // Coming back to question 1 reloads its stored answer, so B is checked again.
        assertTrue(option(activity.findViewById(R.id.ln_aa_objAnswer), "B").isChecked());
    }

    @Test
    public void choicesStoreOneLetterEachLettersOnceOrZeroAndALetterPerBlank() {
        AnswerActivity maths = flow.downloadAndOpen("3001");
        View options = maths.findViewById(R.id.ln_aa_objAnswer);
        option(options, "C").performClick();
        maths.findViewById(R.id.btn_aa_nextQuestion).performClick();
        option(options, "B").performClick();
        // Tapping B twice selects and then clears it; a question with nothing chosen holds 0
        // instead of an empty string.
        option(options, "B").performClick();
        assertEquals("0", maths.questions.get(1).getStudentObjAnswer());
        // Taps C, A, D, D: the second D clears the first, leaving CA in the order of tapping, as
        // the repository confirms after the next move.
        for (String letter : new String[]{"C", "A", "D", "D"}) option(options, letter).performClick();
        maths.findViewById(R.id.btn_aa_nextQuestion).performClick();
        assertEquals("C", answer("3001", 0));
        assertEquals("CA", answer("3001", 1));

        AnswerActivity english = flow.downloadAndOpen("3002");
        View blanks = english.findViewById(R.id.ln_aa_objMultAnswer);
        assertEquals("1. ", text(english, R.id.tv_aa_subNum));
        option(blanks, "B").performClick();
        // Assignment 3002 keeps one character per blank: the first blank is B and the unanswered
        // second is a question mark.
        assertEquals("B?", english.questions.get(0).getStudentObjAnswer());
        english.findViewById(R.id.ib_aa_nextSub).performClick();
        assertEquals("2. ", text(english, R.id.tv_aa_subNum));
        option(blanks, "D").performClick();
        english.findViewById(R.id.ib_aa_preSub).performClick();
        assertTrue(option(blanks, "B").isChecked());
        // After answering the second blank with D and stepping back, the repository holds BD, one
        // letter per blank.
        assertEquals("BD", answer("3002", 0));
    }

    @Test
    public void backAsksFirstThenSavesTheAnswersAndCloses() {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        option(activity.findViewById(R.id.ln_aa_objAnswer), "B").performClick();
        AnswerFlow.drag(activity.paintView, 20, 40, 200, 40);
        // The back key is sent as a down and up pair, as the keyboard would deliver it.
        Runnable back = () -> {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        };
        back.run();
        // answerDialog returns the dialog's message after tapping cancel, so the warning is
        // checked and the screen stays open.
        assertEquals(string(R.string.answer_back_warning), AnswerFlow.answerDialog(R.id.negativeButton));
        assertFalse(activity.isFinishing());

        back.run();
        // Confirming saves and closes: status becomes 2, the letter is stored, and the stroke from
        // (20,40) to (200,40) comes back as opaque black at (100,40) in the saved image.
        AnswerFlow.answerDialog(R.id.positiveButton);
        assertTrue(activity.isFinishing());
        assertEquals("2", AnswerFlow.stored("3001").getStatusId());
        assertEquals("B", answer("3001", 0));
        assertEquals(0xFF000000, AnswerFlow.saved(activity.getAnswerImagePath(0), null).getPixel(100, 40));
    }

    /** Robolectric's default screen is a 320dp-wide phone. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aPhoneScreenShowsTheRowNameTheToolbarAndTheCountdownButNotThePullHeader() {
        View row = flow.row("3003");
        ListView list = flow.home.get().findViewById(R.id.lv_ah_assignment);
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // Scrolled to the top, the list's first child has height 0, so the pull header takes no
        // space on a phone screen.
        assertEquals(0, list.getChildAt(0).getHeight());
        assertOnScreen(row.findViewById(R.id.tv_vila_name));

        AnswerActivity activity = flow.open(flow.download("3003")).get();
        // Idling the main looper lets the answer screen finish layout before positions are
        // measured.
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.btn_aa_nextQuestion, R.id.ll_aa_submit, R.id.tv_aa_remainTime}) {
            assertOnScreen(activity.findViewById(id));
        }
    }

    /**
     * A view passes when it is shown, has a nonzero size, and its on-screen rectangle lies inside
     * the root view; on a 320-px-wide root, a 40-px-wide view at x 300 fails.
     */
    private static void assertOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View screen = view.getRootView();
        String where = view + " at " + at[0] + "," + at[1] + " is " + view.getWidth() + "x" + view.getHeight();
        assertTrue(where, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where, at[0] >= 0 && at[0] + view.getWidth() <= screen.getWidth());
        assertTrue(where, at[1] >= 0 && at[1] + view.getHeight() <= screen.getHeight());
    }
}
