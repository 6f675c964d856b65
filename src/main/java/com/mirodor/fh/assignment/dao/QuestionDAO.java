/*
 * Stores and loads Question rows in the "question" table of the SQLite database reached through
 * the given SQLiteOpenHelper. Every query filters on assignmentId and userId, and updateAnswer
 * also filters on questionId. Selections are built by CommonUtils.buildWhereClause, and the values
 * are bound as arguments in the same column order. Both finders pass their cursor to
 * toQuestionList, which copies each row into a Question and closes the cursor. insertAll writes a
 * whole list inside one transaction, while updateAnswer and deleteByAssignmentAndUser return how
 * many rows they touched.
 */
package com.mirodor.fh.assignment.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Question;

import java.util.LinkedList;
import java.util.List;

/**
 * 试题数据访问对象
 * 
 */
public final class QuestionDAO {
    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * Fails at once with SQLiteException when no helper is given, so the other methods can use
     * dbHelper without a null check; the table name is fixed to "question".
     */
    public QuestionDAO(SQLiteOpenHelper dbHelper) {
        if (dbHelper == null) {
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "question";
    }

    // Reads every row into a Question; a missing column keeps the object's current value.
    private static List<Question> toQuestionList(Cursor cursor) {
        if (cursor != null) {
            List<Question> list = new LinkedList<Question>();
            // On an empty cursor moveToFirst finds no row and isAfterLast is already true, so the
            // loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Question obj = new Question();
                String value;
                int column;
                //Modify field
                column = cursor.getColumnIndex("answerTime");
                value = column == -1 ? obj.getAnswerTime() : cursor.getString(column);
                obj.setAnswerTime(value);
                //Modify field
                column = cursor.getColumnIndex("assignmentId");
                value = column == -1 ? obj.getAssignmentId() : cursor.getString(column);
                obj.setAssignmentId(value);
                //Modify field
                column = cursor.getColumnIndex("description");
                value = column == -1 ? obj.getDescription() : cursor.getString(column);
                obj.setDescription(value);
                //Modify field
                column = cursor.getColumnIndex("needCorrect");
                value = column == -1 ? obj.getNeedCorrect() : cursor.getString(column);
                obj.setNeedCorrect(value);
                //Modify field
                column = cursor.getColumnIndex("objAnswer");
                value = column == -1 ? obj.getObjAnswer() : cursor.getString(column);
                obj.setObjAnswer(value);
                //Modify field
                column = cursor.getColumnIndex("optionsNum");
                value = column == -1 ? obj.getOptionsNum() : cursor.getString(column);
                obj.setOptionsNum(value);
                //Modify field
                column = cursor.getColumnIndex("questionId");
                value = column == -1 ? obj.getQuestionId() : cursor.getString(column);
                obj.setQuestionId(value);
                //Modify field
                column = cursor.getColumnIndex("questionName");
                value = column == -1 ? obj.getQuestionName() : cursor.getString(column);
                obj.setQuestionName(value);
                //Modify field
                column = cursor.getColumnIndex("questionNum");
                value = column == -1 ? obj.getQuestionNum() : cursor.getString(column);
                obj.setQuestionNum(value);
                //Modify field
                column = cursor.getColumnIndex("questionType");
                value = column == -1 ? obj.getQuestionType() : cursor.getString(column);
                obj.setQuestionType(value);
                //Modify field
                column = cursor.getColumnIndex("remark");
                value = column == -1 ? obj.getRemark() : cursor.getString(column);
                obj.setRemark(value);
                //Modify field
                column = cursor.getColumnIndex("score");
                value = column == -1 ? obj.getScore() : cursor.getString(column);
                obj.setScore(value);
                //Modify field
                column = cursor.getColumnIndex("studentObjAnswer");
                value = column == -1 ? obj.getStudentObjAnswer() : cursor.getString(column);
                obj.setStudentObjAnswer(value);
                //Modify field
                column = cursor.getColumnIndex("studentScore");
                value = column == -1 ? obj.getStudentScore() : cursor.getString(column);
                obj.setStudentScore(value);
                //Modify field
                column = cursor.getColumnIndex("subScore");
                value = column == -1 ? obj.getSubScore() : cursor.getString(column);
                obj.setSubScore(value);
                //Modify field
                column = cursor.getColumnIndex("userId");
                value = column == -1 ? obj.getUserId() : cursor.getString(column);
                obj.setUserId(value);
                list.add(obj);
                cursor.moveToNext();
            }
            // The cursor is closed here, so callers receive only the built list and never hold an
            // open cursor.
            cursor.close();
            return list;
        }
        // Reached only when the query yields no cursor; both finders pass this null on to their
        // own callers.
        return null;
    }

	/**
	 * Writes the columns in cv to the rows matching all three ids and returns the number of rows
	 * changed, 0 when none match.
	 */
	public final int updateAnswer(String questionId, String assignmentId, String userId, ContentValues cv) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[]{
				"questionId", 
				"assignmentId", 
				"userId"
		});
		// The values are bound positionally to the placeholders, so their order must follow the
		// column order given to buildWhereClause.
		String[] whereArgs = {questionId, assignmentId, userId};
		return db.update(tableName, cv, whereClause, whereArgs);
	}
    
    /**
     * Returns every question stored for one assignment and user, in whatever order SQLite yields
     * them, since no orderBy is passed.
     */
    public final List<Question> findByAssignmentAndUser(String assignmentId, String userId) {
    	String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
    	String[] whereArgs = {assignmentId, userId};
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
    	return toQuestionList(cursor);
	}
	
    /**
     * Inserts the whole list in one transaction so the rows are committed together.
     */
    public final void insertAll(List<Question> objects) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Question object : objects) {
                db.insert(tableName, null, object.toContentValues());
            }
            // Reached only when no step threw. An exception skips this call and is printed, and
            // endTransaction then rolls back the whole batch; a null list ends the same way
            // through its NullPointerException. db.insert returns -1 for a row it cannot write
            // instead of throwing, so that row is left out while the rest commit.
            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in every case so the transaction opened above is always ended, either
            // committing or rolling back.
            db.endTransaction();
        }
    }

	public final List<Question> findNeedCorrectByAssignmentAndUser(String assignmentId, String userId) {
    	String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
    	// Adds a third condition on needCorrect, whose placeholder is filled by "0". For example,
    	// "1" passes, while "0" is dropped, and NULL is dropped because comparing NULL in SQL
    	// gives no true result.
    	whereClause += " and needCorrect!=?";
    	String[] whereArgs = {assignmentId, userId, "0"};
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
    	return toQuestionList(cursor);
	}

	/**
	 * Removes every question of the assignment for the user and returns how many rows were
	 * deleted, 0 if none.
	 */
	public final int deleteByAssignmentAndUser(String assignmentId, String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String whereClause = CommonUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
		String[] whereArgs = {assignmentId, userId};
		return db.delete(tableName, whereClause, whereArgs);
	}
}
