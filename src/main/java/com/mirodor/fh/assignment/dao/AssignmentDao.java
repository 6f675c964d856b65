/*
 * Reads and writes rows of the assignment table through a shared SQLiteOpenHelper. Each lookup
 * builds a where clause with CommonUtils.buildWhereClause from column names and binds the values
 * as selection arguments in the same order. It runs the query and hands the cursor to
 * readAssignments, which turns every row into an Assignment and closes the cursor. A single row is
 * addressed by the triple assignmentId, userId and classId for update, lookup and delete. Each
 * call opens the writable or readable database itself; only the helper and the table name are kept
 * as state.
 */
package com.mirodor.fh.assignment.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Assignment;

import java.util.LinkedList;
import java.util.List;

public final class AssignmentDao {
    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public AssignmentDao(SQLiteOpenHelper dbHelper) {
        // Failing here means no later method needs a null check on the helper.
        if (dbHelper == null) {
            throw new SQLiteException("Init AssignmentInfoDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "assignment";
    }

    /**
     * Returns null only for a null cursor; a query with no rows skips the loop and gives an empty
     * list. Column indexes are looked up by name for each row, and a column missing from the
     * result (index -1) leaves the field as a new Assignment holds it. Every value is read as a
     * string. The cursor is closed here, so callers must not reuse it.
     */
    private static List readAssignments(Cursor cursor) {
        if (cursor != null) {
            List list = new LinkedList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Assignment assignment = new Assignment();
                int index = cursor.getColumnIndex("assignTime");
                assignment.setAssignTime(index == -1 ? assignment.getAssignTime() : cursor.getString(index));
                index = cursor.getColumnIndex("assignmentId");
                assignment.setAssignmentId(index == -1 ? assignment.getAssignmentId() : cursor.getString(index));
                index = cursor.getColumnIndex("assignmentName");
                assignment.setAssignmentName(index == -1 ? assignment.getAssignmentName() : cursor.getString(index));
                index = cursor.getColumnIndex("assignmentType");
                assignment.setAssignmentType(index == -1 ? assignment.getAssignmentType() : cursor.getString(index));
                index = cursor.getColumnIndex("beginAnswerTime");
                assignment.setBeginAnswerTime(index == -1 ? assignment.getBeginAnswerTime() : cursor.getString(index));
                index = cursor.getColumnIndex("beginSendbackTime");
                assignment.setBeginSendbackTime(index == -1 ? assignment.getBeginSendbackTime() : cursor.getString(index));
                index = cursor.getColumnIndex("beginSubmitTime");
                assignment.setBeginSubmitTime(index == -1 ? assignment.getBeginSubmitTime() : cursor.getString(index));
                index = cursor.getColumnIndex("chapterId");
                assignment.setChapterId(index == -1 ? assignment.getChapterId() : cursor.getString(index));
                index = cursor.getColumnIndex("classId");
                assignment.setClassId(index == -1 ? assignment.getClassId() : cursor.getString(index));
                index = cursor.getColumnIndex("createTime");
                assignment.setCreateTime(index == -1 ? assignment.getCreateTime() : cursor.getString(index));
                index = cursor.getColumnIndex("creatorId");
                assignment.setCreatorId(index == -1 ? assignment.getCreatorId() : cursor.getString(index));
                index = cursor.getColumnIndex("endAnswerTime");
                assignment.setEndAnswerTime(index == -1 ? assignment.getEndAnswerTime() : cursor.getString(index));
                index = cursor.getColumnIndex("endSendbackTime");
                assignment.setEndSendbackTime(index == -1 ? assignment.getEndSendbackTime() : cursor.getString(index));
                index = cursor.getColumnIndex("endSubmitTime");
                assignment.setEndSubmitTime(index == -1 ? assignment.getEndSubmitTime() : cursor.getString(index));
                index = cursor.getColumnIndex("finishTime");
                assignment.setFinishTime(index == -1 ? assignment.getFinishTime() : cursor.getString(index));
                index = cursor.getColumnIndex("fromUserId");
                assignment.setFromUserId(index == -1 ? assignment.getFromUserId() : cursor.getString(index));
                index = cursor.getColumnIndex("limitTime");
                assignment.setLimitTime(index == -1 ? assignment.getLimitTime() : cursor.getString(index));
                index = cursor.getColumnIndex("remindTime");
                assignment.setRemindTime(index == -1 ? assignment.getRemindTime() : cursor.getString(index));
                index = cursor.getColumnIndex("schemaId");
                assignment.setSchemaId(index == -1 ? assignment.getSchemaId() : cursor.getString(index));
                index = cursor.getColumnIndex("score");
                assignment.setScore(index == -1 ? assignment.getScore() : cursor.getString(index));
                index = cursor.getColumnIndex("sectionId");
                assignment.setSectionId(index == -1 ? assignment.getSectionId() : cursor.getString(index));
                index = cursor.getColumnIndex("startTime");
                assignment.setStartTime(index == -1 ? assignment.getStartTime() : cursor.getString(index));
                index = cursor.getColumnIndex("statusId");
                assignment.setStatusId(index == -1 ? assignment.getStatusId() : cursor.getString(index));
                index = cursor.getColumnIndex("subjectId");
                assignment.setSubjectId(index == -1 ? assignment.getSubjectId() : cursor.getString(index));
                index = cursor.getColumnIndex("term");
                assignment.setTerm(index == -1 ? assignment.getTerm() : cursor.getString(index));
                index = cursor.getColumnIndex("userId");
                assignment.setUserId(index == -1 ? assignment.getUserId() : cursor.getString(index));
                index = cursor.getColumnIndex("cycleCount");
                assignment.setCycleCount(index == -1 ? assignment.getCycleCount() : cursor.getString(index));
                list.add(assignment);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * Applies the columns in cv to every row matching all three key values and returns how many
     * rows changed, 0 when none matched. The table has no unique key, so rows sharing the same
     * triple are all updated.
     */
    public final int updateByKey(ContentValues cv, String assignmentId, String userId, String classId) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});
        String[] whereArgs = new String[]{assignmentId, userId, classId};
        return database.update(this.tableName, cv, whereClause, whereArgs);
    }

    /**
     * Returns the new row id, or -1 when the insert fails. No existing row with the same key is
     * checked for, so inserting twice leaves duplicates.
     */
    public final long insert(Assignment assignment) {
        return this.dbHelper.getWritableDatabase().insert(this.tableName, null, assignment.toContentValues());
    }

    public final Assignment findByKey(String assignmentId, String userId, String classId) {
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});
        String[] whereArgs = new String[]{assignmentId, userId, classId};
        // Passing null as the column list selects every column, so readAssignments finds all the
        // fields it reads.
        List assignments = readAssignments(this.dbHelper.getReadableDatabase().query(this.tableName, null, whereClause, whereArgs, null, null, null));
        // Returns null rather than an empty result when nothing matches; with several matches only
        // the first row in cursor order is used.
        if (assignments == null || assignments.size() <= 0) {
            return null;
        }
        return (Assignment) assignments.get(0);
    }

    /**
     * Returns all assignments of one user across every class; the result is null only if the query
     * gave no cursor.
     */
    public final List findByUser(String userId) {
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        return readAssignments(this.dbHelper.getReadableDatabase().query(this.tableName, null, whereClause, new String[]{userId}, null, null, null));
    }

    // Status filter: 1 = status 10, 2 = status 1, 3 = neither 1 nor 10; "0" means no filter.
    public final List findByFilter(String userId, String classId, String subjectId, String statusId) {
        String whereClause;
        String[] whereArgs;
        // With both filters at "0", control goes to the final else and filters by user and class
        // only. The equals calls throw NullPointerException if either filter is null.
        if (!statusId.equals("0") || !subjectId.equals("0")) {
            if (statusId.equals("0") && !subjectId.equals("0")) {
                whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "subjectId"});
                whereArgs = new String[]{userId, classId, subjectId};
            } else if (subjectId.equals("0")) {
                // Once the subject is "0", statusId must parse as an int, and a value such as "x"
                // throws NumberFormatException. For example, findByFilter(u, c, "0", "3") builds
                // the user and class clause and then adds the two inequality checks.
                switch (Integer.parseInt(statusId)) {
                    case 1:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "statusId"});
                        whereArgs = new String[]{userId, classId, "10"};
                        break;
                    case 2:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "statusId"});
                        whereArgs = new String[]{userId, classId, "1"};
                        break;
                    case 3:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId"});
                        // The two extra placeholders come after the built clause, so their
                        // arguments "1" and "10" are placed last in whereArgs.
                        whereClause = whereClause + " and statusId!=? and statusId !=?";
                        whereArgs = new String[]{userId, classId, "1", "10"};
                        break;
                    // Any other code, such as "4", drops the status condition and returns every
                    // assignment of the user in that class.
                    default:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId"});
                        whereArgs = new String[]{userId, classId};
                        break;
                }
            } else {
                // Here both filters are set; for example, findByFilter("u", "c", "7", "2") binds
                // u, c, 7 and "1".
                switch (Integer.parseInt(statusId)) {
                    case 1:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "subjectId", "statusId"});
                        whereArgs = new String[]{userId, classId, subjectId, "10"};
                        break;
                    case 2:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "subjectId", "statusId"});
                        whereArgs = new String[]{userId, classId, subjectId, "1"};
                        break;
                    case 3:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "subjectId"});
                        whereClause = whereClause + " and statusId!=? and statusId!=?";
                        whereArgs = new String[]{userId, classId, subjectId, "1", "10"};
                        break;
                    default:
                        whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId"});
                        whereArgs = new String[]{userId, classId};
                        break;
                }
            }
        } else {
            whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId"});
            whereArgs = new String[]{userId, classId};
        }
        return readAssignments(this.dbHelper.getReadableDatabase().query(this.tableName, null, whereClause, whereArgs, null, null, null));
    }

    /**
     * Removes this user's rows whose assignTime is below the given time, with the long bound as
     * its decimal string. It returns nothing, so callers cannot tell how many rows were removed.
     */
    public final void deleteBefore(String userId, long assignTime) {
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        whereClause = whereClause + " and assignTime<?";
        this.dbHelper.getWritableDatabase().delete(this.tableName, whereClause, new String[]{userId, String.valueOf(assignTime)});
    }

    /**
     * Returns the number of rows removed for the key triple; 0 means none matched.
     */
    public final int deleteByKey(String assignmentId, String userId, String classId) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId", "classId"});
        String[] whereArgs = new String[]{assignmentId, userId, classId};
        return database.delete(this.tableName, whereClause, whereArgs);
    }

    /**
     * Unlike findByFilter, statusId is matched as the literal stored value, not as a filter code,
     * and a subjectId of "0" leaves out the subject condition. statusId comes before subjectId in
     * the arguments, the reverse of findByFilter.
     */
    public final List findByStatus(String userId, String classId, String statusId, String subjectId) {
        String whereClause;
        String[] whereArgs;
        if (subjectId.equals("0")) {
            whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "statusId"});
            whereArgs = new String[]{userId, classId, statusId};
        } else {
            whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId", "statusId", "subjectId"});
            whereArgs = new String[]{userId, classId, statusId, subjectId};
        }
        return readAssignments(this.dbHelper.getReadableDatabase().query(this.tableName, null, whereClause, whereArgs, null, null, null));
    }
}
