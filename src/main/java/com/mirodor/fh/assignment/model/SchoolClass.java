/*
 * Carries one class membership of a user, with string fields that start as empty strings and a
 * boolean that marks the default class. toContentValues writes all eight fields under field-named
 * keys, except that the boolean goes under "isDefault" as text. There is no equals or hashCode, so
 * instances compare by identity.
 */
package com.mirodor.fh.assignment.model;

import android.content.ContentValues;

/**
 * 定义班级表
 */
public final class SchoolClass {
    /**
     * 用户ID
     */
    private String userId = "";
    /**
     * 学校ID
     */
    private String schoolId = "";
    /**
     * 学校名字
     */
    private String schoolName = "";
    /**
     * 班级ID
     */
    private String classId = "";
    /**
     * 班级名字
     */
    private String className = "";
    /**
     * 入学年份
     */
    private String entranceYear = "";
    /**
     * 班级的角色
     */
    private String classRole = "";
    /**
     * 是否默认班级
     */
    private boolean defaultFlag = false;

    public final String getSchoolId() {
        return this.schoolId;
    }

    public final void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Field, setter and getter use different names: the value set here is read by isDefault and
     * stored under the key "isDefault".
     */
    public final void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public final String getSchoolName() {
        return this.schoolName;
    }

    public final void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public final String getClassId() {
        return this.classId;
    }

    public final void setClassId(String classId) {
        this.classId = classId;
    }

    public final String getClassName() {
        return this.className;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final String getEntranceYear() {
        return this.entranceYear;
    }

    public final void setEntranceYear(String entranceYear) {
        this.entranceYear = entranceYear;
    }

    public final String getClassRole() {
        return this.classRole;
    }

    public final void setClassRole(String classRole) {
        this.classRole = classRole;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final boolean isDefault() {
        return this.defaultFlag;
    }

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", this.userId);
        values.put("classId", this.classId);
        values.put("className", this.className);
        values.put("classRole", this.classRole);
        values.put("entranceYear", this.entranceYear);
        // String.valueOf turns the flag into the text "true" or "false", so the stored value is a
        // string, not a number or boolean.
        values.put("isDefault", String.valueOf(this.defaultFlag));
        values.put("schoolId", this.schoolId);
        values.put("schoolName", this.schoolName);
        return values;
    }

    /**
     * Joins school name, class name and entrance year with "|"; for schoolName "S", className "C"
     * and entranceYear "Y" the result is "S|C|Y".
     */
    public final String toString() {
        return this.schoolName + "|" + this.className + "|" + this.entranceYear;
    }
}
