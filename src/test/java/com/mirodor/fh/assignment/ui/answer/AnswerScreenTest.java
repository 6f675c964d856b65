package com.mirodor.fh.assignment.ui.answer;

import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.CLASS;
import static com.mirodor.fh.assignment.ui.answer.AnswerFlow.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4 and 9: download, open, move between questions, choose, leave without submitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerScreenTest {

    private AnswerFlow flow;
    private AssignmentRepository repository;

    @Before
    public void start() throws Exception {
        flow = new AnswerFlow();
        repository = MyApplication.getAppManager();
    }

    @After
    public void stop() {
        flow.stop();
    }

    private static String text(AnswerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown choice button labelled with the letter. */
    private static CompoundButton option(View view, String letter) {
        if (view instanceof CompoundButton && letter.equals(((CompoundButton) view).getText().toString())) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = option(((ViewGroup) view).getChildAt(i), letter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String stored(String assignmentId, int index) {
        return ((Question) repository.getQuestions(assignmentId, USER).get(index)).getStudentObjAnswer();
    }

    @Test
    public void downloadUnpacksAndStoresTheAssignmentAndShowsTheOpenButton() {
        View row = flow.row("3001");
        // The stand-in answers the download while the test does not hold it: a second tap comes
        // while the first download is still running.
        synchronized (flow.server) {
            row.findViewById(R.id.ib_vila_download).performClick();
            StandIn.waitFor(() -> row.findViewById(R.id.cp_vila_download).isShown());
            row.findViewById(R.id.ib_vila_download).performClick();
            assertEquals(flow.home.get().getString(R.string.assignment_is_loading), ShadowToast.getTextOfLatestToast());
        }
        StandIn.waitFor(() -> row.findViewById(R.id.btn_vila_open).isShown());
        assertFalse(row.findViewById(R.id.cp_vila_download).isShown());
        assertFalse(row.findViewById(R.id.ib_vila_download).isShown());

        File unpacked = new File(CommonUtils.getOriginalFilePath(USER, "3001"), "3001");
        assertTrue(new File(unpacked, "3001.ini").isFile());
        assertTrue(new File(unpacked, "300103/300103.html").isFile());
        assertEquals("Fractions practice", repository.getAssignment("3001", USER, CLASS).getAssignmentName());
        List<Question> questions = repository.getQuestions("3001", USER);
        assertEquals(3, questions.size());
        assertEquals("AC", questions.get(1).getObjAnswer());
    }

    @Test
    public void openWithinItsTimesShowsTheFirstQuestion() {
        AnswerActivity activity = flow.downloadAndOpen("3001");

        assertEquals(0, activity.mode);
        assertFalse(activity.isFinishing());
        assertEquals("1/3", text(activity, R.id.tv_aa_numInfo));
        assertEquals("Points:4   (Total:20)", text(activity, R.id.tv_aa_scoreInfo));
        String page = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/original/3001/300101/300101.html"));
        assertTrue(new File(page.substring("file://".length())).isFile());
        assertNotNull(option(activity.findViewById(R.id.ln_aa_objAnswer), "D"));
        assertFalse(activity.findViewById(R.id.tv_aa_remainTime).isShown());
    }

    @Test
    public void answerTimeRulesFollowTheAssignmentsStartFinishAndLimit() {
        assertNull(flow.open(flow.download("3004")));
        assertEquals(flow.home.get().getString(R.string.answer_time_is_not_up), ShadowToast.getTextOfLatestToast());
        assertNull(flow.open(flow.download("3006")));
        assertEquals(flow.home.get().getString(R.string.answer_time_is_over), ShadowToast.getTextOfLatestToast());

        // 3003: 20 minutes, well before its finish; the end is kept for a later opening.
        View row = flow.download("3003");
        AnswerActivity first = flow.open(row).get();
        assertEquals(1200, first.getIntent().getIntExtra("answerTime", 0));
        String remain = text(first, R.id.tv_aa_remainTime);
        assertTrue(remain, remain.equals("20:00") || remain.startsWith("19:5"));
        Assignment stored = repository.getAssignment("3003", USER, CLASS);
        long now = System.currentTimeMillis() / 1000;
        assertEquals(now + 1200, Long.parseLong(stored.getEndAnswerTime()), 2);
        stored.setEndAnswerTime(String.valueOf(now + 90));
        repository.updateAssignment(stored.toContentValues(), "3003", USER, CLASS);
        AnswerActivity again = flow.open(row).get();
        assertEquals(90, again.getIntent().getIntExtra("answerTime", 0), 2);
    }

    @Test
    public void nextAndPreviousMoveBetweenQuestionsSavingAnswerAndDrawing() {
        AnswerActivity activity = flow.downloadAndOpen("3001");
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        assertEquals(activity.getString(R.string.first_question_info), ShadowToast.getTextOfLatestToast());

        option(activity.findViewById(R.id.ln_aa_objAnswer), "B").performClick();
        AnswerFlow.drag(activity.paintView, 20, 40, 200, 40);
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        assertEquals("2/3", text(activity, R.id.tv_aa_numInfo));
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().endsWith("/300102.html"));
        assertEquals("B", stored("3001", 0));
        String image = activity.getAnswerImagePath(0);
        StandIn.waitFor(() -> BitmapFactory.decodeFile(image) != null);
        assertNotNull(BitmapFactory.decodeFile(image));

        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        activity.findViewById(R.id.btn_aa_nextQuestion).performClick();
        assertEquals("3/3", text(activity, R.id.tv_aa_numInfo));
        assertEquals(activity.getString(R.string.last_question_info), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        activity.findViewById(R.id.btn_aa_lastQuestion).performClick();
        assertEquals("1/3", text(activity, R.id.tv_aa_numInfo));
        assertTrue(option(activity.findViewById(R.id.ln_aa_objAnswer), "B").isChecked());
    }

    @Test
    public void choicesStoreTheLettersOfEachQuestionType() {
        AnswerActivity maths = flow.downloadAndOpen("3001");
        option(maths.findViewById(R.id.ln_aa_objAnswer), "C").performClick();
        maths.findViewById(R.id.btn_aa_nextQuestion).performClick();
        option(maths.findViewById(R.id.ln_aa_objAnswer), "C").performClick();
        option(maths.findViewById(R.id.ln_aa_objAnswer), "A").performClick();
        maths.findViewById(R.id.btn_aa_nextQuestion).performClick();
        assertEquals("C", stored("3001", 0));
        assertEquals("CA", stored("3001", 1));

        AnswerActivity english = flow.downloadAndOpen("3002");
        View blanks = english.findViewById(R.id.ln_aa_objMultAnswer);
        assertTrue(blanks.isShown());
        assertEquals("1. ", text(english, R.id.tv_aa_subNum));
        option(blanks, "B").performClick();
        english.findViewById(R.id.ib_aa_nextSub).performClick();
        assertEquals("2. ", text(english, R.id.tv_aa_subNum));
        option(blanks, "D").performClick();
        english.findViewById(R.id.ib_aa_preSub).performClick();
        assertEquals("1. ", text(english, R.id.tv_aa_subNum));
        assertTrue(option(blanks, "B").isChecked());
        assertEquals("BD", stored("3002", 0));
    }

    @Test
    public void choiceStringsKeepEachLetterOnceZeroForNoneAndAPlaceForEachBlank() {
        AnswerActivity maths = flow.downloadAndOpen("3001");
        maths.findViewById(R.id.btn_aa_nextQuestion).performClick();
        View options = maths.findViewById(R.id.ln_aa_objAnswer);
        option(options, "B").performClick();
        option(options, "D").performClick();
        option(options, "B").performClick();
        assertEquals("D", maths.questions.get(1).getStudentObjAnswer());
        option(options, "D").performClick();
        assertEquals("0", maths.questions.get(1).getStudentObjAnswer());

        AnswerActivity english = flow.downloadAndOpen("3002");
        assertEquals("??", english.questions.get(0).getStudentObjAnswer());
        english.findViewById(R.id.ib_aa_nextSub).performClick();
        option(english.findViewById(R.id.ln_aa_objMultAnswer), "C").performClick();
        english.findViewById(R.id.ib_aa_nextSub).performClick();
        assertEquals("2. ", text(english, R.id.tv_aa_subNum));
        assertEquals("?C", english.questions.get(0).getStudentObjAnswer());
    }

    @Test
    public void backAsksFirstThenSavesTheAnswersAndCloses() {
        ActivityController<AnswerActivity> controller = flow.open(flow.download("3001"));
        AnswerActivity activity = controller.get();
        option(activity.findViewById(R.id.ln_aa_objAnswer), "B").performClick();
        AnswerFlow.drag(activity.paintView, 20, 40, 200, 40);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(back);
        assertEquals(activity.getString(R.string.answer_back_warning), AnswerFlow.answerDialog(R.id.negativeButton));
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(back);
        AnswerFlow.answerDialog(R.id.positiveButton);
        assertTrue(activity.isFinishing());
        assertEquals("2", repository.getAssignment("3001", USER, CLASS).getStatusId());
        assertEquals("B", stored("3001", 0));
        String image = activity.getAnswerImagePath(0);
        StandIn.waitFor(() -> BitmapFactory.decodeFile(image) != null);
        assertEquals(0xFF000000, BitmapFactory.decodeFile(image).getPixel(100, 40));
    }
}
