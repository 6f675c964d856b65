/*
 * Stores and looks up saved login rows in the loginInfo table, keyed by account. Each lookup reads
 * account, password, userId and userName from the matching rows into UserAccount objects and
 * returns only the first one.
 */
package com.mirodor.fh.assignment.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.UserAccount;

import java.util.LinkedList;
import java.util.List;

public final class LoginInfoDao {
    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public LoginInfoDao(SQLiteOpenHelper dbHelper) {
        if (dbHelper == null) {
            throw new SQLiteException("Init LoginInfoDAO failed: SQLiteOpenHelper is null");
        }
        this.dbHelper = dbHelper;
        this.tableName = "loginInfo";
    }

    /**
     * Returns how many rows with this account received the values in cv; 0 means no row has that
     * account.
     */
    public final int updateByAccount(ContentValues cv, String account) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        String whereClause = CommonUtils.buildWhereClause(new String[]{"account"});
        String[] whereArgs = new String[]{account};
        return database.update(this.tableName, cv, whereClause, whereArgs);
    }

    /**
     * Inserts the values as given and returns the new row id, or -1 on failure; no existing row
     * with the same account is checked for.
     */
    public final long insert(ContentValues userInfo) {
        return this.dbHelper.getWritableDatabase().insert(this.tableName, null, userInfo);
    }

    public final UserAccount findByAccount(String account) {
        String whereClause = CommonUtils.buildWhereClause(new String[]{"account"});
        Cursor cursor = this.dbHelper.getReadableDatabase().query(this.tableName, null, whereClause, new String[]{account}, null, null, null);
        // Stays null when the query gave no cursor, and the check below treats that like no match.
        List userAccounts = null;
        if (cursor != null) {
            userAccounts = new LinkedList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserAccount userAccount = new UserAccount();
                int index = cursor.getColumnIndex("account");
                userAccount.setAccount(index == -1 ? userAccount.getAccount() : cursor.getString(index));
                index = cursor.getColumnIndex("password");
                userAccount.setPassword(index == -1 ? userAccount.getPassword() : cursor.getString(index));
                index = cursor.getColumnIndex("userId");
                userAccount.setUserId(index == -1 ? userAccount.getUserId() : cursor.getString(index));
                index = cursor.getColumnIndex("userName");
                userAccount.setUserName(index == -1 ? userAccount.getUserName() : cursor.getString(index));
                userAccounts.add(userAccount);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Returns null when no row matches; if several rows share the account, the first in cursor
        // order is returned.
        if (userAccounts == null || userAccounts.size() <= 0) {
            return null;
        }
        return (UserAccount) userAccounts.get(0);
    }
}
