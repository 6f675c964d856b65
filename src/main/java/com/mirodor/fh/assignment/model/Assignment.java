/*
 * Carries one assignment as a set of string fields that all start as "0", except cycleCount, which
 * stays null until set, and the boolean selected. toContentValues copies every string field into a
 * ContentValues keyed by the field's own name. compareTo sorts assignments newest first by parsing
 * assignTime and createTime as integers. equals and hashCode both rest only on assignmentId,
 * userId and classId, so these three must stay in step whenever one of them changes.
 */
package com.mirodor.fh.assignment.model;

import android.content.ContentValues;

/**
 * 定义作业对象
 */
public final class Assignment implements Comparable {
    /**
     * 作业主键id
     */
    private String assignmentId = "0";
    /**
     * 作业所属用户id
     */
    private String userId = "0";
    /**
     * 作业布置到班级ID
     */
    private String classId = "0";
    /**
     * 创建者id
     */
    private String creatorId = "0";
    /**
     * 作业创建时间
     */
    private String createTime = "0";
    /**
     * 作业名称
     */
    private String assignmentName = "0";
    /**
     * 发送者id
     */
    private String fromUserId = "0";
    /**
     * 作业布置时间
     */
    private String assignTime = "0";
    /**
     * 作业所属科目Id
     */
    private String subjectId = "0";
    /**
     * 作业所属模板Id
     */
    private String schemaId = "0";
    /**
     * 作业类型
     */
    private String assignmentType = "0";
    /**
     * 作业所属学期
     */
    private String term = "0";
    /**
     * 作业状态
     */
    private String statusId = "0";
    /**
     * 作业开始做的时间
     */
    private String startTime = "0";
    /**
     * 作业做完的时间
     */
    private String finishTime = "0";
    /**
     * 作业做的限制时间
     */
    private String limitTime = "0";
    /**
     * 作业提醒时间
     */
    private String remindTime = "0";
    /**
     * 作业所属的章节
     */
    private String chapterId = "0";
    /**
     * 作业所属的节
     */
    private String sectionId = "0";
    /**
     * 作业分数
     */
    private String score = "0";
    /**
     * 作业开始作答的时间
     */
    private String beginAnswerTime = "0";
    /**
     * 作业结束作答的时间
     */
    private String endAnswerTime = "0";
    /**
     * 作业回传的开始时间
     */
    private String beginSendbackTime = "0";
    /**
     * 作业回传的结束时间
     */
    private String endSendbackTime = "0";
    /**
     * 作业提交的开始时间
     */
    private String beginSubmitTime = "0";
    /**
     * 作业提交的结束时间
     */
    private String endSubmitTime = "0";
    /**
     * 作业周期次数
     */
    private String cycleCount;
    private boolean selected = false;

    /**
     * Returns null for a new object, because cycleCount is the one string field without a "0"
     * default.
     */
    public final String getCycleCount() {
        return this.cycleCount;
    }

    public final void setCycleCount(String cycleCount) {
        this.cycleCount = cycleCount;
    }

    /**
     * Builds a fresh ContentValues on each call, with keys in alphabetical order that match the
     * field names exactly. All 27 string fields are included, and a never-set cycleCount goes in
     * as a null value instead of "0".
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("assignTime", assignTime);
        values.put("assignmentId", assignmentId);
        values.put("assignmentName", assignmentName);
        values.put("assignmentType", assignmentType);
        values.put("beginAnswerTime", beginAnswerTime);
        values.put("beginSendbackTime", beginSendbackTime);
        values.put("beginSubmitTime", beginSubmitTime);
        values.put("chapterId", chapterId);
        values.put("classId", classId);
        values.put("createTime", createTime);
        values.put("creatorId", creatorId);
        values.put("cycleCount", cycleCount);
        values.put("endAnswerTime", endAnswerTime);
        values.put("endSendbackTime", endSendbackTime);
        values.put("endSubmitTime", endSubmitTime);
        values.put("finishTime", finishTime);
        values.put("fromUserId", fromUserId);
        values.put("limitTime", limitTime);
        values.put("remindTime", remindTime);
        values.put("schemaId", schemaId);
        values.put("score", score);
        values.put("sectionId", sectionId);
        values.put("startTime", startTime);
        values.put("statusId", statusId);
        values.put("subjectId", subjectId);
        values.put("term", term);
        values.put("userId", userId);
        return values;
    }

    public final String getAssignmentId() {
        return assignmentId;
    }

    /**
     * Changing assignmentId, userId or classId while the object is held in a HashSet or used as a
     * HashMap key changes its hash, so remove it before the change and add it back after.
     */
    public final void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public final String getAssignmentName() {
        return assignmentName;
    }

    public final void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public final String getCreatorId() {
        return creatorId;
    }

    public final void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Casts the argument to Assignment, so any other type throws ClassCastException, and null
     * throws NullPointerException once its fields are read.
     */
    @Override
    public final int compareTo(Object obj) {
        Assignment assignment = (Assignment) obj;
        // All four times are parsed before any branch, so a createTime with letters or beyond int
        // range throws NumberFormatException even when assignTime alone would decide the order.
        int createA = Integer.parseInt(this.createTime);
        int createB = Integer.parseInt(assignment.createTime);
        int assignA = Integer.parseInt(this.assignTime);
        int assignB = Integer.parseInt(assignment.assignTime);
        // If both assignments have the default assignTime "0", the pair is ordered by createTime
        // alone, newest first. For example, createTime 100 against 200 returns 200 - 100 = 100, so
        // the newer assignment sorts earlier.
        if (assignA == 0 && assignB == 0) {
            return createB - createA;
        }
        // Otherwise the later assignTime sorts first, so "0" sorts last. Equal assign times fall
        // back to reverse order of assignmentName, so "B" sorts before "A".
        int ret = assignB - assignA;
        // String.compareTo compares char codes and the call is reversed, so a name "b" sorts
        // before "B"; a null assignmentName in the other object throws NullPointerException.
        return ret == 0 ? assignment.assignmentName.compareTo(this.assignmentName) : ret;
    }

    public final String getAssignmentType() {
        return this.assignmentType;
    }

    public final void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public final String getScore() {
        return this.score;
    }

    public final void setScore(String score) {
        this.score = score;
    }

    /**
     * Two assignments are equal when assignmentId, userId and classId all match, whatever their
     * times or names. compareTo looks at times and names instead, so a sorted collection and a
     * hash-based one can disagree about which objects are duplicates.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Assignment)) {
            return false;
        }
        // A null in any of these three fields of this object throws NullPointerException here,
        // while a null in the other object's fields just yields false.
        return this.assignmentId.equals(((Assignment) obj).assignmentId)
                && this.userId.equals(((Assignment) obj).userId)
                && this.classId.equals(((Assignment) obj).classId);
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    /**
     * compareTo parses this value with Integer.parseInt, so it must be a whole number within int
     * range, such as the default "0".
     */
    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getFinishTime() {
        return this.finishTime;
    }

    public final void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Follows the 17 and 31 pattern (527 is 17 times 31) over the same three ids that equals uses,
     * so equal objects get equal hashes. For a new object all three ids are "0", whose String hash
     * is 48, giving ((48 + 527) * 31 + 48) * 31 + 48 = 554111.
     */
    public final int hashCode() {
        return ((this.assignmentId.hashCode() + 527) * 31 + this.userId.hashCode()) * 31 + this.classId.hashCode();
    }

    public final String getLimitTime() {
        return this.limitTime;
    }

    public final void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public final String getRemindTime() {
        return this.remindTime;
    }

    public final void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public final String getSchemaId() {
        return this.schemaId;
    }

    public final void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public final String getSubjectId() {
        return this.subjectId;
    }

    public final void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public final String getTerm() {
        return this.term;
    }

    public final void setTerm(String term) {
        this.term = term;
    }

    public final String getChapterId() {
        return this.chapterId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final String getSectionId() {
        return this.sectionId;
    }

    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getClassId() {
        return this.classId;
    }

    public final void setClassId(String classId) {
        this.classId = classId;
    }

    public final String getAssignTime() {
        return this.assignTime;
    }

    /**
     * Must parse as an int for compareTo, and leaving it at "0" on both sides of a comparison
     * switches the order to createTime.
     */
    public final void setAssignTime(String assignTime) {
        this.assignTime = assignTime;
    }

    public final String getFromUserId() {
        return this.fromUserId;
    }

    public final void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public final String getStatusId() {
        return this.statusId;
    }

    public final void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * Only the id and name appear, joined by "|", so a new object prints as "0|0".
     */
    public final String toString() {
        return assignmentId + "|" + assignmentName;
    }

    public final String getBeginAnswerTime() {
        return this.beginAnswerTime;
    }

    public final void setBeginAnswerTime(String beginAnswerTime) {
        this.beginAnswerTime = beginAnswerTime;
    }

    public final String getEndAnswerTime() {
        return this.endAnswerTime;
    }

    public final void setEndAnswerTime(String endAnswerTime) {
        this.endAnswerTime = endAnswerTime;
    }

    public final String getBeginSendbackTime() {
        return this.beginSendbackTime;
    }

    public final void setBeginSendbackTime(String beginSendbackTime) {
        this.beginSendbackTime = beginSendbackTime;
    }

    public final String getEndSendbackTime() {
        return this.endSendbackTime;
    }

    public final void setEndSendbackTime(String endSendbackTime) {
        this.endSendbackTime = endSendbackTime;
    }

    public final String getBeginSubmitTime() {
        return this.beginSubmitTime;
    }

    public final void setBeginSubmitTime(String beginSubmitTime) {
        this.beginSubmitTime = beginSubmitTime;
    }

    public final String getEndSubmitTime() {
        return this.endSubmitTime;
    }

    public final void setEndSubmitTime(String endSubmitTime) {
        this.endSubmitTime = endSubmitTime;
    }
}
