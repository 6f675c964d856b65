/*
 * Carries a login account with its user id, name and password as strings. equals and hashCode both
 * use account and password only, so two objects with different userId but the same credentials
 * count as equal.
 */
package com.mirodor.fh.assignment.model;

import android.content.ContentValues;

/**
 * 定义用户表
 */
public final class UserAccount {
    /**
     * 用户id
     */
    private String userId = "";
    /**
     * 用户账号
     */
    private String account = "";
    /**
     * 用户密码
     */
    private String password = "";
    /**
     * 用户名称
     */
    private String userName = "";

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", this.userId);
        values.put("account", this.account);
        values.put("password", this.password);
        values.put("userName", this.userName);
        return values;
    }

    /**
     * The nested conditionals are an identity check, a null check and a type check in turn. A null
     * account or password in this object throws NullPointerException.
     */
    public final boolean equals(Object obj) {
        return this == obj ? true : obj == null ? false : !(obj instanceof UserAccount) ? false : this.account.equals(
                ((UserAccount) obj).account) && this.password.equals(((UserAccount) obj).password);
    }

    public final int hashCode() {
        return ((this.account.hashCode() + 527) * 31) + this.password.hashCode();
    }

    /**
     * Only the account appears in the text, so the password stays out of the output.
     */
    public final String toString() {
        return "account = " + this.account;
    }
}
