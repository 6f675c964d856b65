/*
 * Background job that finishes an automatic submission once no canvas save is pending. It writes
 * the assignment JSON, then tries to send the answers to the server. It reports the result to the
 * activity's handler: message 3 on success, or message 4 after storing status "3" in the local
 * repository.
 */
package com.mirodor.fh.assignment.ui.answer;

final class AutoSubmitTask implements Runnable {

    final AnswerActivity activity;

    AutoSubmitTask(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // 先等待canvas保存完毕再存json
            while (activity.isSaving) {
                // Polls once a second until SaveStepTask clears isSaving after writing its bitmap,
                // so the JSON is stored only after the latest canvas image.
                Thread.sleep(1000);
            }
            // The answer time is refreshed only in mode 0; any other mode saves the JSON with the
            // time it already has.
            if (activity.mode == 0) {
                activity.updateAnswerTime();
            }
            activity.saveAssignmentJson();
            // 提交答案
            if (AnswerActivity.submitToServer(activity)) {
                // 成功发送到handler
                activity.handler.sendEmptyMessage(3);
            } else {
                activity.assignment.setStatusId("3");
                activity.repository.updateAssignment(activity.assignment.toContentValues(), activity.assignmentId, activity.userId, activity.classId);
                activity.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            // An exception, including an interrupted sleep, ends in the same status update and
            // message 4 as a rejected submission.
            e.printStackTrace();
            activity.assignment.setStatusId("3");
            activity.repository.updateAssignment(activity.assignment.toContentValues(), activity.assignmentId, activity.userId, activity.classId);
            activity.handler.sendEmptyMessage(4);
        }
    }
}
