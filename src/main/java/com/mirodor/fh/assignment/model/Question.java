/*
 * Carries one question of an assignment as string fields that start as "0", plus an int kind that
 * starts at 2. compareTo orders questions by questionNum read as an integer. toContentValues
 * copies the sixteen string fields into a ContentValues keyed by field name, and kind is not among
 * them. With no equals or hashCode of its own, two Question objects are equal only when they are
 * the same instance.
 */
package com.mirodor.fh.assignment.model;

import android.content.ContentValues;

/**
 * 定义题目类
 */
public final class Question implements Comparable {
    /**
     * 题目ID
     */
    private String questionId = "0";
    /**
     * 发布作业的ID
     */
    private String assignmentId = "0";
    /**
     * 用户ID
     */
    private String userId = "0";
    /**
     * 题目名称
     */
    private String questionName = "0";
    /**
     * 题目类型
     */
    private String questionType = "0";
    /**
     * 题目的序号
     */
    private String questionNum = "0";
    /**
     * 题目的分数
     */
    private String score = "0";
    /**
     * 题目的子分数
     */
    private String subScore = "0";
    /**
     * 客观题答案
     */
    private String objAnswer = "0";
    /**
     * 客观题选项个数
     */
    private String optionsNum = "0";
    /**
     * 学生客观题答案
     */
    private String studentObjAnswer = "0";
    /**
     * 题目的描述
     */
    private String description = "0";
    /**
     * 答题时间
     */
    private String answerTime = "0";
    /**
     * 学生答完题得分
     */
    private String studentScore = "0";
    /**
     * 备注
     */
    private String remark = "0";
    /**
     * 是否需要批改
     */
    private String needCorrect = "0";
    /**
     * 题目种类，默认为 2
     */
    private int kind = 2;

    public final String getQuestionId() {
        return this.questionId;
    }

    /**
     * kind is not written by toContentValues, so it stays out of any map built by that method and
     * lives only on this object.
     */
    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public final String getAssignmentId() {
        return this.assignmentId;
    }

    public final void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getQuestionName() {
        return this.questionName;
    }

    public final void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public final String getQuestionType() {
        return this.questionType;
    }

    public final void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public final String getQuestionNum() {
        return this.questionNum;
    }

    /**
     * compareTo parses this with Integer.parseInt, so it must hold a whole number in int range;
     * "0" is the default.
     */
    public final void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }

    public final String getScore() {
        return this.score;
    }

    public final void setScore(String score) {
        this.score = score;
    }

    public final String getSubScore() {
        return this.subScore;
    }

    public final void setSubScore(String subScore) {
        this.subScore = subScore;
    }

    public final String getObjAnswer() {
        return this.objAnswer;
    }

    public final void setObjAnswer(String objAnswer) {
        this.objAnswer = objAnswer;
    }

    public final String getOptionsNum() {
        return this.optionsNum;
    }

    public final void setOptionsNum(String optionsNum) {
        this.optionsNum = optionsNum;
    }

    public final String getStudentObjAnswer() {
        return this.studentObjAnswer;
    }

    public final void setStudentObjAnswer(String studentObjAnswer) {
        this.studentObjAnswer = studentObjAnswer;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getAnswerTime() {
        return this.answerTime;
    }

    public final void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public final String getStudentScore() {
        return this.studentScore;
    }

    public final void setStudentScore(String studentScore) {
        this.studentScore = studentScore;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getNeedCorrect() {
        return this.needCorrect;
    }

    public final void setNeedCorrect(String needCorrect) {
        this.needCorrect = needCorrect;
    }

    /**
     * Returns 2 unless setKind has been called.
     */
    public final int getKind() {
        return this.kind;
    }

    /**
     * Sorts ascending by questionNum as a number, not as text: for "9" against "10" it returns 9 -
     * 10 = -1, so question 9 comes first, where string order would put "10" ahead. A non-Question
     * argument throws ClassCastException, and a non-numeric questionNum throws
     * NumberFormatException.
     */
    @Override
    public final int compareTo(Object question) {
        return Integer.parseInt(this.questionNum) - Integer.parseInt(((Question) question).questionNum);
    }

    /**
     * Builds a new ContentValues on each call, with one entry per string field, keys in
     * alphabetical order and spelled as the fields. Values pass through unchanged, so a field set
     * to null is stored as null.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("answerTime", this.answerTime);
        values.put("assignmentId", this.assignmentId);
        values.put("description", this.description);
        values.put("needCorrect", this.needCorrect);
        values.put("objAnswer", this.objAnswer);
        values.put("optionsNum", this.optionsNum);
        values.put("questionId", this.questionId);
        values.put("questionName", this.questionName);
        values.put("questionNum", this.questionNum);
        values.put("questionType", this.questionType);
        values.put("remark", this.remark);
        values.put("score", this.score);
        values.put("studentObjAnswer", this.studentObjAnswer);
        values.put("studentScore", this.studentScore);
        values.put("subScore", this.subScore);
        values.put("userId", this.userId);
        return values;
    }

    public final String toString() {
        return this.questionId + "|" + this.assignmentId + "|" + "userId";
    }
}
