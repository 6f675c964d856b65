/*
 * Checks CorrectInfoActivity's rules against results for 3002 that are written straight into the
 * repository instead of downloaded. The rules covered are when the submit button shows, how the
 * student total is summed, how the score line reads in English, and how the add-to-error-book
 * buttons behave when the server stops. Each test gets its own server from StandIn.start(), and
 * Session is set to user 1001 with class 201 selected, the same ids that store writes. Questions
 * are given as "needCorrect/studentScore" strings, for example "2/0".
 */
package com.mirodor.fh.assignment.ui.answer.correct;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.StandIn;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.model.SchoolClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** The rules the results screen rests on, over stored results of 3002 (questions 300201..300203). */
@RunWith(RobolectricTestRunner.class)
public class CorrectInfoRulesTest {

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test; stopServer stops it after the test.
        server = StandIn.start();
        Session session = Session.getInstance();
        session.setUserId("1001");
        SchoolClass schoolClass = new SchoolClass();
        schoolClass.setClassId("201");
        schoolClass.setUserId("1001");
        session.setSelected(schoolClass);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores 3002 with the status and, per question, "needCorrect/studentScore"; opens its results. */
    private static CorrectInfoActivity results(String status, String... questions) {
        store(status, questions);
        // The screen finds its data through the assignmentId and classId extras.
        Intent open = new Intent().putExtra("assignmentId", "3002").putExtra("classId", "201");
        // setup takes the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(CorrectInfoActivity.class, open).setup().get();
    }

    /** As results, without opening them. */
    private static void store(String status, String... questions) {
        AssignmentRepository store = MyApplication.getRepository();
        Assignment assignment = new Assignment();
        assignment.setAssignmentId("3002");
        assignment.setUserId("1001");
        assignment.setClassId("201");
        assignment.setScore("20");
        assignment.setStatusId(status);
        // The old assignment is deleted before the insert, so repeated calls in one test, seven of
        // them in the submit test, replace the earlier data instead of adding to it.
        store.deleteAssignment("3002", "1001", "201");
        store.insertAssignment(assignment);
        List<Question> list = new ArrayList<>();
        for (int i = 0; i < questions.length; i++) {
            Question question = new Question();
            // Ids come from the position: the first spec gives "300201". The pattern only holds
            // for up to nine questions, because a tenth would give "3002010".
            question.setQuestionId("30020" + (i + 1));
            question.setAssignmentId("3002");
            question.setUserId("1001");
            question.setQuestionNum(String.valueOf(i + 1));
            // "0/2.5" splits into needCorrect "0" and score "2.5". A spec without "/" throws
            // ArrayIndexOutOfBoundsException on the second part.
            question.setNeedCorrect(questions[i].split("/")[0]);
            question.setStudentScore(questions[i].split("/")[1]);
            list.add(question);
        }
        // The questions are replaced the same way as the assignment.
        store.deleteQuestions("3002", "1001");
        store.insertQuestions(list);
    }

    private static int submitShown(String status, boolean offline, String... questions) {
        // The flag is set before the screen is built, because each call opens a new screen.
        Session.getInstance().setOffline(offline);
        return results(status, questions).findViewById(R.id.btn_aci_submit).getVisibility();
    }

    @Test
    public void submitShowsWhenSentBackOnlineWithSomethingCorrectedAndNothingLeftToCorrect() {
        // The button shows for status 9 or 8 when at least one question is at "2" and none is at
        // "1".
        assertEquals(View.VISIBLE, submitShown("9", false, "0/6", "2/0", "2/0"));
        assertEquals(View.VISIBLE, submitShown("8", false, "2/0"));
        // A question still at "1" hides the button.
        assertEquals(View.GONE, submitShown("9", false, "0/6", "2/0", "1/0"));
        // With no question at "2", the button stays hidden.
        assertEquals(View.GONE, submitShown("9", false, "0/6", "0/4"));
        // Statuses 4 and 10 hide it, and so does being offline, even with valid questions.
        assertEquals(View.GONE, submitShown("4", false, "0/6", "2/0"));
        assertEquals(View.GONE, submitShown("10", false, "2/0"));
        assertEquals(View.GONE, submitShown("9", true, "0/6", "2/0"));
    }

    @Test
    public void theStudentTotalIsTheSumOfTheQuestionScores() {
        Session.getInstance().setOffline(true);
        // 2.5 + 3 + 0 = 5.5: every question's score counts, whatever its needCorrect value.
        CorrectInfoActivity info = results("9", "0/2.5", "2/3", "1/0");
        assertEquals("5.5", ((TextView) info.findViewById(R.id.tv_aci_studentScore)).getText().toString());
    }

    /** An English (US) phone opening a question's details before any screen set the app's language. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void questionDetailsShowTheScoreInEnglishOnAnEnglishPhone() {
        // Only the data is stored, so QuestionDetailActivity is the first screen the app opens.
        store("9", "0/0");
        Intent open = new Intent().putExtra("assignmentId", "3002").putExtra("classId", "201");
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, open).setup().get();
        // The points come from the one question's score "0", and the total from the assignment
        // score "20" that store sets.
        assertEquals("Points:0   (Total:20)", ((TextView) detail.findViewById(R.id.tv_aqd_scoreInfo)).getText().toString());
    }

    @Test
    public void whenTheStandInCannotBeReachedTheAddButtonsStayOffOrComeBack() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("account", "stu01");
        form.put("pwd", "pass01");
        // Logs in through the server's login action and keeps the returned tokenId in Session for
        // the screen's requests.
        String login = CommonUtils.postForm(server.getUrl() + "/cloudmate/mobile/StudentLogin.action?login=", form, -1, -1);
        Session.getInstance().setToken(new JSONObject(login).getString("tokenId"));
        CorrectInfoActivity info = results("9", "0/6", "1/0", "1/0");
        // The buttons are enabled only once the screen has loaded its error-book state, so the
        // test waits for that.
        StandIn.waitFor(() -> addButton(info, 0).isEnabled());

        // With the server stopped, the add request fails. The button comes back enabled, still
        // labelled "add", and a failure toast shows.
        server.stop();
        addButton(info, 0).performClick();
        StandIn.waitFor(() -> addButton(info, 0).isEnabled());
        assertEquals(info.getString(R.string.add_usererror_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(info.getString(R.string.add), addButton(info, 0).getText().toString());

        // A screen opened while the server is down cannot load its error-book state. It shows the
        // load-failure toast and leaves all three add buttons disabled.
        CorrectInfoActivity unreachable = results("9", "0/6", "1/0", "1/0");
        StandIn.waitFor(() -> unreachable.getString(R.string.get_usererror_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unreachable.getString(R.string.get_usererror_failed), ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            assertEquals(false, addButton(unreachable, i).isEnabled());
        }
    }

    private static Button addButton(CorrectInfoActivity info, int position) {
        // getChildAt counts visible children, so the index matches the row position while the
        // first row is at the top.
        return ((ListView) info.findViewById(R.id.lv_aci_questionInfo)).getChildAt(position).findViewById(R.id.btn_vilqi_addError);
    }
}
