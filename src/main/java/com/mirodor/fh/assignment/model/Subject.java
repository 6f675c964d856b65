/*
 * Carries one subject with its term, category and ids, all strings that start as empty strings.
 * toContentValues copies all seven fields into a ContentValues under keys spelled as the fields,
 * and toString joins three of them.
 */
package com.mirodor.fh.assignment.model;

import android.content.ContentValues;

/**
 * 定义科目表
 */
public final class Subject {
    /**
     * 科目类别
     */
    private String category = "";
    /**
     * 科目名称
     */
    private String subjectName = "";
    /**
     * 科目的学期
     */
    private String term = "";
    /**
     * 科目id
     */
    private String subjectId = "";
    private String textId = "";
    /**
     * 科目的模板
     */
    private String schemaId = "";
    /**
     * 科目所属用户
     */
    private String userId = "";

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getSubjectName() {
        return subjectName;
    }

    public final void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public final String getTerm() {
        return term;
    }

    public final void setTerm(String term) {
        this.term = term;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public final String getTextId() {
        return textId;
    }

    public final void setTextId(String textId) {
        this.textId = textId;
    }

    public final String getSchemaId() {
        return schemaId;
    }

    public final void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Entries are written in alphabetical key order. The map is new on every call, so changing it
     * does not touch this object.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("schemaId", schemaId);
        values.put("subjectId", subjectId);
        values.put("subjectName", subjectName);
        values.put("term", term);
        values.put("textId", textId);
        values.put("userId", userId);
        return values;
    }

    /**
     * Joins schemaId, textId and subjectName with "|"; with schemaId "s1", textId "t1" and
     * subjectName "Math" the result is "s1|t1|Math".
     */
    public final String toString() {
        return schemaId + "|" + textId + "|" + subjectName;
    }
}
