/*
 * Keeps each user's SchoolClass entries in the "userClass" table of the database reached through
 * the given SQLiteOpenHelper. findByUser reads a user's rows into SchoolClass objects and closes
 * the cursor. updateByUserAndClass changes the entries matching a user and a class, insertAll
 * writes a list in one transaction, and deleteByUser clears a user's rows. Selections come from
 * CommonUtils.buildWhereClause, with the arguments bound in the same column order.
 */
package com.mirodor.fh.assignment.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.SchoolClass;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户班级数据访问对象
 * 
 */
public final class UserClassDAO {
    private SQLiteOpenHelper dbHelper;
    private String tableName;

    /**
     * Refuses a null helper with SQLiteException; the table name is fixed to "userClass".
     */
    public UserClassDAO(SQLiteOpenHelper dbHelper) {
        if (dbHelper == null) {
            throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "userClass";
    }
    
    /**
     * Returns an empty list when the user has no rows, and null only if the query yields no
     * cursor.
     */
    public final List<SchoolClass> findByUser(String userId) {
        String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = { userId };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            List<SchoolClass> list = new LinkedList<SchoolClass>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                SchoolClass obj = new SchoolClass();
                String value;
                // valueBool carries isDefault, the only field read here that is not kept as a
                // string.
                boolean valueBool;
                int column;
                //Modify field
                column = cursor.getColumnIndex("classId");
                value = column == -1 ? obj.getClassId() : cursor.getString(column);
                obj.setClassId(value);
                //Modify field
                column = cursor.getColumnIndex("className");
                value = column == -1 ? obj.getClassName() : cursor.getString(column);
                obj.setClassName(value);
                //Modify field
                column = cursor.getColumnIndex("classRole");
                value = column == -1 ? obj.getClassRole() : cursor.getString(column);
                obj.setClassRole(value);
                //Modify field
                column = cursor.getColumnIndex("entranceYear");
                value = column == -1 ? obj.getEntranceYear() : cursor.getString(column);
                obj.setEntranceYear(value);
                //Modify field
                column = cursor.getColumnIndex("isDefault");
                // Boolean.parseBoolean gives true only for "true" in any letter case, so a stored
                // "1", "false" or NULL all become false; a missing column keeps the SchoolClass
                // value instead.
                valueBool = column == -1 ? obj.isDefault() : Boolean.parseBoolean(cursor.getString(column));
                obj.setDefault(valueBool);
                //Modify field
                column = cursor.getColumnIndex("schoolId");
                value = column == -1 ? obj.getSchoolId() : cursor.getString(column);
                obj.setSchoolId(value);
                //Modify field
                column = cursor.getColumnIndex("schoolName");
                value = column == -1 ? obj.getSchoolName() : cursor.getString(column);
                obj.setSchoolName(value);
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
	 * Applies cv to the rows matching both ids. userId must precede classId in whereArgs to match
	 * the column order, and the count of changed rows is dropped.
	 */
	public final void updateByUserAndClass(ContentValues cv, String userId, String classId) {
		String whereClause = CommonUtils.buildWhereClause(new String[]{"userId", "classId"});
        String[] whereArgs = {userId, classId};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update(tableName, cv, whereClause, whereArgs);
	}

    /**
     * Runs one transaction for the whole list. Any exception skips setTransactionSuccessful and is
     * printed, and endTransaction then discards every insert. A row that db.insert rejects by
     * returning -1 is skipped while the rest still commit.
     */
    public final void insertAll(List<SchoolClass> objects) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (SchoolClass object : objects) {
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
	 * Removes all of the user's class rows without reporting how many were deleted.
	 */
	public final void deleteByUser(String userId) {
		String whereClause = CommonUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = { userId };
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(tableName, whereClause, whereArgs);
	}

}
