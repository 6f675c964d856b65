/*
 * Single entry point that opens the assignment database and routes each call to the DAO for the
 * table involved. The constructor builds one AssignmentDbHelper and hands it to all five DAOs, so
 * they share one database. Every other method forwards its arguments and returns the DAO result
 * unchanged, with no caching or checks of its own. The exception is updateCurrentClass, which
 * first builds the values it writes.
 */
package com.mirodor.fh.assignment.db;

import android.content.ContentValues;
import android.content.Context;

import com.mirodor.fh.assignment.dao.AssignmentDao;
import com.mirodor.fh.assignment.dao.LoginInfoDao;
import com.mirodor.fh.assignment.dao.QuestionDAO;
import com.mirodor.fh.assignment.dao.SchemaTextDAO;
import com.mirodor.fh.assignment.dao.UserClassDAO;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.UserAccount;

import java.util.List;

public final class AssignmentRepository {
    private Context context;
    private AssignmentDao assignmentDao;
    private QuestionDAO questionDao;
    private SchemaTextDAO schemaTextDao;
    private UserClassDAO userClassDao;
    private AssignmentDbHelper dbHelper;
    private LoginInfoDao loginInfoDao;

    /**
     * The helper must exist before the DAOs, because the AssignmentDao and LoginInfoDao
     * constructors throw SQLiteException for a null helper. Creating the helper does not open the
     * database; that happens on the first call that asks for one.
     */
    public AssignmentRepository(Context context) {
        this.context = context;
        this.dbHelper = new AssignmentDbHelper(this.context);
        this.assignmentDao = new AssignmentDao(this.dbHelper);
        this.loginInfoDao = new LoginInfoDao(this.dbHelper);
        this.questionDao = new QuestionDAO(this.dbHelper);
        this.schemaTextDao = new SchemaTextDAO(this.dbHelper);
        this.userClassDao = new UserClassDAO(this.dbHelper);
    }

    public final long insertLoginInfo(ContentValues cv) {
        return this.loginInfoDao.insert(cv);
    }

    /**
     * Returns the number of rows changed; 0 means there is no saved login for that account.
     */
    public final int updateLoginInfo(ContentValues cv, String account) {
        return this.loginInfoDao.updateByAccount(cv, account);
    }

    public final void updateUserClass(ContentValues userClassInfo, String userId, String classId) {
        this.userClassDao.updateByUserAndClass(userClassInfo, userId, classId);
    }

    /**
     * Stores the flag as the string "true" or "false" in isDefault for that user and class; other
     * columns are left untouched.
     */
    public final void updateCurrentClass(boolean isDefault, String userId, String classId) {
        ContentValues cv = new ContentValues();
        cv.put("isDefault", String.valueOf(isDefault));
        updateUserClass(cv, userId, classId);
    }

    public final int updateAssignment(ContentValues assignmentInfo, String assignmentId, String userId, String classId) {
        return this.assignmentDao.updateByKey(assignmentInfo, assignmentId, userId, classId);
    }

    public final void insertQuestions(List questions) {
        this.questionDao.insertAll(questions);
    }

    public final List getAssignments(String userId) {
        return this.assignmentDao.findByUser(userId);
    }

    public final List getQuestions(String assignmentId, String userId) {
        return this.questionDao.findByAssignmentAndUser(assignmentId, userId);
    }

    /**
     * Returns null when no row has this assignment, user and class.
     */
    public final Assignment getAssignment(String assignmentId, String userId, String classId) {
        return this.assignmentDao.findByKey(assignmentId, userId, classId);
    }

    public final int updateQuestion(String questionId, String assignmentId, String userId, ContentValues questionInfo) {
        return this.questionDao.updateAnswer(questionId, assignmentId, userId, questionInfo);
    }

    /**
     * The arguments are subjectId then statusId, and statusId is a filter code where "0" means any
     * status.
     */
    public final List queryAssignments(String userId, String classId, String subjectId, String statusId) {
        return this.assignmentDao.findByFilter(userId, classId, subjectId, statusId);
    }

    /**
     * Only rows whose assignTime is strictly below the given time are removed.
     */
    public final void deleteAssignmentsBefore(String userId, long time) {
        this.assignmentDao.deleteBefore(userId, time);
    }

    /**
     * Returns the new row id or -1; duplicate keys are not prevented.
     */
    public final long insertAssignment(Assignment assignment) {
        return this.assignmentDao.insert(assignment);
    }

    public final void insertSchemaTexts(List schemaTexts) {
        this.schemaTextDao.insertAll(schemaTexts);
    }

    /**
     * Returns null when the account has no saved row.
     */
    public final UserAccount getLoginInfo(String account) {
        return this.loginInfoDao.findByAccount(account);
    }

    public final List getQuestionsNeedingCorrection(String assignmentId, String userId) {
        return this.questionDao.findNeedCorrectByAssignmentAndUser(assignmentId, userId);
    }

    public final int deleteAssignment(String assignmentId, String userId, String classId) {
        return this.assignmentDao.deleteByKey(assignmentId, userId, classId);
    }

    /**
     * Here statusId comes before subjectId and is matched as the stored value, not as a filter
     * code.
     */
    public final List queryAssignmentsByStatus(String userId, String classId, String statusId, String subjectId) {
        return this.assignmentDao.findByStatus(userId, classId, statusId, subjectId);
    }

    public final void insertUserClasses(List userClasses) {
        this.userClassDao.insertAll(userClasses);
    }

    public final List getSchemaTexts(String userId) {
        return this.schemaTextDao.findByUser(userId);
    }

    public final int deleteQuestions(String assignmentId, String userId) {
        return this.questionDao.deleteByAssignmentAndUser(assignmentId, userId);
    }

    public final void deleteSchemaTexts(String userId) {
        this.schemaTextDao.deleteByUser(userId);
    }

    public final List getUserClasses(String userId) {
        return this.userClassDao.findByUser(userId);
    }

    public final void deleteUserClasses(String userId) {
        this.userClassDao.deleteByUser(userId);
    }
}
