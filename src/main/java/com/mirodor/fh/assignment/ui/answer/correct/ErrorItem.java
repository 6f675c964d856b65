/*
 * Holds one error entry tied to a question and an assignment; the setters fill it field by field,
 * and questionId is the only value that can be read back, which is how entries are matched against
 * questions.
 */
package com.mirodor.fh.assignment.ui.answer.correct;

public final class ErrorItem {
    private String errorId;
    private String questionId;
    private String content;
    /**
     * Starts as "0", and no method here changes it.
     */
    private String status = "0";
    private String createTime;
    private String updateTime;
    private String studentId;
    private String remark;
    private String imageUrl;
    private String assignmentId;
    private String assignmentName;
    private String userId;
    private String schemaId;
    private String subjectId;
    private String chapterId;
    private String sectionId;

    /**
     * Used to match this entry against a question's id; it is null if setQuestionId was never
     * called.
     */
    public final String getQuestionId() {
        return questionId;
    }

    /**
     * Each setter stores the value as given, with no check for null or empty strings.
     */
    public final void setErrorId(String errorId){
        this.errorId = errorId;
    }

    public final void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public final void setRemark(String remark){
        this.remark = remark;
    }

    public final void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    public final void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public final void setAssignmentName(String assignmentName) {
        this.assignmentName = assignmentName;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public final void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

}
