package com.mirodor.fh.assignment.ui.answer.correct;

public final class ErrorItem {
    private String errorId;
    private String questionId;
    private String content;
    private String status = "0";
    private String createTime;
    private String updateTime;
    private String studentId;
    private String remark;
    private String imageUrl;

    public final String getQuestionId() {
        return questionId;
    }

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

}
