/*
 * Lets the student pick a class after login. onCreate binds the class list and starts
 * ClassListLoader on a worker thread. The loader calls parseSchemaTexts and parseClasses to refill
 * the lists taken from the session, then sends message 3 so ChooseClassHandler redraws the
 * adapter. Tapping a row stores that class in the session and moves on to HomeActivity.
 */
package com.mirodor.fh.assignment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.model.Subject;
import com.mirodor.fh.assignment.ui.adapter.ClassChoiceAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseClassActivity extends Activity {

    Session session;

    final static String TAG = HomeActivity.class.getSimpleName();
    /**
     * Holds what session.getClasses() returned. parseClasses refills it, and
     * ClassItemClickListener reads it by row position.
     */
    List<SchoolClass> classes;
    private List<Subject> schemaTexts;
    ClassChoiceAdapter classAdapter;
    /**
     * The handler is created during activity construction on the main thread, so messages sent
     * from the loader thread are handled there.
     */
    Handler handler = new ChooseClassHandler(this);

    /**
     * Runs on the loader thread. It clears classes and rebuilds it from the reply's userClassList,
     * stamping each entry with the session's user id. A missing key throws JSONException after the
     * clear, leaving the list partly filled.
     */
    final void parseClasses(final String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("userClassList");
        classes.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            SchoolClass schoolClass = new SchoolClass();
            schoolClass.setUserId(session.getUserId());
            schoolClass.setClassId(object.getString("classId"));
            schoolClass.setClassName(object.getString("className"));
            schoolClass.setClassRole(object.getString("classRole"));
            schoolClass.setEntranceYear(object.getString("entranceYear"));
            schoolClass.setSchoolId(object.getString("schoolId"));
            schoolClass.setSchoolName(object.getString("schoolName"));
            classes.add(schoolClass);
        }
    }

    /**
     * Same pattern for schemaTextList, rebuilding schemaTexts as Subject entries. ClassListLoader
     * calls it before parseClasses on the same reply string.
     */
    final void parseSchemaTexts(final String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("schemaTextList");
        schemaTexts.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            Subject subject = new Subject();
            subject.setCategory(object.getString("category"));
            subject.setSchemaId(object.getString("schemaId"));
            subject.setSubjectId(object.getString("subjectId"));
            subject.setSubjectName(object.getString("subjectName"));
            subject.setTerm(object.getString("term"));
            subject.setTextId(object.getString("textId"));
            schemaTexts.add(subject);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = Session.getInstance();
        // Both lists must be set before the loader starts, because the parse methods clear them
        // and would throw on null.
        classes = session.getClasses();
        schemaTexts = session.getSubjects();
        setContentView(R.layout.activity_choose_class);

        ListView classList = (ListView) findViewById(R.id.lv_acc_class);
        classAdapter = new ClassChoiceAdapter(this);
        classList.setAdapter(classAdapter);
        classList.setOnItemClickListener(new ClassItemClickListener(this));
        new Thread(new ClassListLoader(this)).start();
    }

}
