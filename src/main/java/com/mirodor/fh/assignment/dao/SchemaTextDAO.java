/*
 * Keeps a user's Subject records in the "schemaText" table of the database reached through the
 * given SQLiteOpenHelper. findByUser selects by userId and copies each row into a Subject.
 * insertAll writes a list in one transaction, and deleteByUser removes all of a user's rows.
 */
package com.mirodor.fh.assignment.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Subject;

import java.util.LinkedList;
import java.util.List;

/**
 * 教科数据访问对象
 * 
 */
public final class SchemaTextDAO {
    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * Throws SQLiteException on a null helper, so later calls can use dbHelper directly; the table
     * name is fixed to "schemaText".
     */
    public SchemaTextDAO(SQLiteOpenHelper dbHelper) {
        if (dbHelper == null) {
            throw new SQLiteException("Init SchemaTextDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "schemaText";
    }
    
    /**
     * Returns the user's Subjects, an empty list when none are stored, and null only if the query
     * yields no cursor; the cursor is closed before returning.
     */
    public final List<Subject> findByUser(String userId) {
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = {userId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            List<Subject> list = new LinkedList<Subject>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Subject obj = new Subject();
                String value;
                int column;
                //Modify field
                column = cursor.getColumnIndex("category");
                // A column absent from the result has index -1, and then the Subject's own current
                // value is written back unchanged.
                value = column == -1 ? obj.getCategory() : cursor.getString(column);
                obj.setCategory(value);
                //Modify field
                column = cursor.getColumnIndex("schemaId");
                value = column == -1 ? obj.getSchemaId() : cursor.getString(column);
                obj.setSchemaId(value);
                //Modify field
                column = cursor.getColumnIndex("subjectId");
                value = column == -1 ? obj.getSubjectId() : cursor.getString(column);
                obj.setSubjectId(value);
                //Modify field
                column = cursor.getColumnIndex("subjectName");
                value = column == -1 ? obj.getSubjectName() : cursor.getString(column);
                obj.setSubjectName(value);
                //Modify field
                column = cursor.getColumnIndex("term");
                value = column == -1 ? obj.getTerm() : cursor.getString(column);
                obj.setTerm(value);
                //Modify field
                column = cursor.getColumnIndex("textId");
                value = column == -1 ? obj.getTextId() : cursor.getString(column);
                obj.setTextId(value);
                //Modify field
                column = cursor.getColumnIndex("userId");
                value = column == -1 ? obj.getUserId() : cursor.getString(column);
                obj.setUserId(value);
                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
        return null;
    }
    
    /**
     * All inserts run in one transaction. An exception from any step skips
     * setTransactionSuccessful and is printed, and endTransaction then rolls the whole batch back.
     * A row that db.insert rejects by returning -1 does not stop the others from committing.
     */
    public final void insertAll(List<Subject> objects) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Subject object : objects) {
                db.insert(tableName, null, object.toContentValues());
            }
            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Deletes every row for the user; the count returned by db.delete is discarded.
	 */
	public final void deleteByUser(String userId) {
		String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = {userId};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(tableName, whereClause, whereArgs);
	}

}
