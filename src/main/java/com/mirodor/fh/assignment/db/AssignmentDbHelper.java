/*
 * Owns the SQLite database named "assignment" at schema version 2 and defines its five tables, all
 * declared with TEXT or INT columns and no keys. On first open, onCreate makes all five tables.
 * When an older version is opened, onUpgrade rebuilds the assignment and question tables. Each
 * rebuild renames the table, creates the current schema and copies the old rows back, all inside
 * one transaction per table.
 */
package com.mirodor.fh.assignment.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AssignmentDbHelper extends SQLiteOpenHelper {
    public AssignmentDbHelper(Context context) {
        this(context, "assignment");
    }

    private AssignmentDbHelper(Context context, String databaseName) {
        // Raising the version passed here is what makes SQLiteOpenHelper call onUpgrade on an
        // existing database.
        super(context, databaseName, null, 2);
    }

    // Rebuilds the table with the current schema and copies the old rows over.
    private void recreateTable(SQLiteDatabase db, String tableName) {
        // If any statement throws, setTransactionSuccessful is skipped, so endTransaction in
        // finally rolls back the rename and copy. The exception is then rethrown, which makes the
        // upgrade fail.
        try {
            db.beginTransaction();
            String tempTableName = tableName + "_temp";
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName);
            // onCreate uses IF NOT EXISTS, so only the table just renamed away is created again,
            // and tables that already exist are left as they are.
            onCreate(db);
            // Columns are read from the old table, so only the columns it already had are copied
            // and any column new to the schema starts as NULL. For example, old columns a and b
            // become "a, b", which is used on both sides of the INSERT ... SELECT.
            String[] columns = getColumnNames(db, tempTableName);
            String columnsCsv = "";
            for (int i = 0; i < columns.length; i++) {
                columnsCsv = columnsCsv + columns[i];
                if (i != columns.length - 1) {
                    columnsCsv = columnsCsv + ", ";
                }
            }
            db.execSQL("INSERT INTO " + tableName + " (" + columnsCsv + ")  SELECT " + columnsCsv + " FROM " + tempTableName);
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    private static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String[] columnNames = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                if (-1 != nameIndex) {
                    columnNames = new String[cursor.getCount()];
                    cursor.moveToFirst();
                    int row = 0;
                    while (!cursor.isAfterLast()) {
                        columnNames[row] = cursor.getString(nameIndex);
                        row++;
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
            return columnNames;
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return columnNames;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS loginInfo (userId INT, account TEXT, password TEXT, userName TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS userClass (userId INT, classId TEXT, schoolId TEXT, classRole TEXT, className TEXT, entranceYear TEXT, schoolName TEXT, isDefault TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS assignment (assignmentId TEXT, userId TEXT, classId TEXT, assignmentName TEXT, creatorId TEXT, createTime TEXT, fromUserId TEXT, assignTime TEXT, subjectId TEXT, schemaId TEXT, assignmentType TEXT, term TEXT, statusId TEXT, startTime TEXT, finishTime TEXT, limitTime TEXT, remindTime TEXT, chapterId TEXT, sectionId TEXT, score TEXT, beginAnswerTime TEXT, endAnswerTime TEXT, beginSendbackTime TEXT, endSendbackTime TEXT, beginSubmitTime TEXT, endSubmitTime TEXT, cycleCount TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS question (questionId TEXT, assignmentId TEXT, userId TEXT, questionName TEXT, questionType TEXT, questionNum TEXT, score TEXT, subScore TEXT, objAnswer TEXT, optionsNum TEXT, studentObjAnswer TEXT, description TEXT, answerTime TEXT, studentScore TEXT, remark TEXT, needCorrect TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS schemaText (schemaId TEXT, textId TEXT, subjectId TEXT, userId TEXT, subjectName TEXT, term TEXT, category TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTable(db, "assignment");
        recreateTable(db, "question");
    }
}
