/*
 * Downloads the files one assignment needs on a worker thread and reports to the adapter's handler
 * with what 5: arg1 3 when queued, 1 on success, and 2 on failure with an info text. The row's key
 * is held in the shared download list while runningDownloads counts active tasks. Both are changed
 * here only under the list's lock and are undone at the end.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.os.Bundle;
import android.os.Message;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;

import java.io.File;
import java.util.List;

// 下载答题所需的文件
final class DownloadTask implements Runnable {
    DownloadTask(DownloadClickListener owner) {
        this.owner = owner;
    }

    final DownloadClickListener owner;

    public final void run() {
        // 是否是成功的标记
        boolean success = false;
        String token = owner.owner.session.getToken();
        List taskList = MyApplication.getDownloads();
        synchronized (taskList) {
            // Returning here skips the counter increment, so the final block that decrements is
            // never reached for a duplicate.
            if (taskList.contains(owner.taskKey)) {
                // 队列中已经有这个作业了
                return;
            } else {
                // 排队
                taskList.add(owner.taskKey);
                owner.owner.runningDownloads++;
            }
        }
        // 添加队列中消息
        Message message = new Message();
        message.what = 5;
        message.arg1 = 3;
        Bundle queuingMessage = new Bundle();
        queuingMessage.putString("tag", owner.tag);
        message.setData(queuingMessage);
        owner.owner.handler.sendMessage(message);
        int statusId = Integer.parseInt(owner.assignment.getStatusId());
        // 状态为0或1时只下载题目
        if (statusId == 0 || statusId == 1) {
            success = owner.owner.downloadQuestions(token, owner.assignment, true, 2, owner.tag);
        } else {
            // 开始下载文件，成功的判断条件是答案成功并且如果需要题目则题目也成功
            boolean questionSuccess = false;
            int downloadType;
            // 判断文件夹是否存在
            String folderPath = CommonUtils.getOriginalFilePath(owner.assignment.getUserId(), owner.assignment.getAssignmentId());
            // The local file is the assignment id inside the original-file folder for this user
            // and assignment; if it exists, the question download is skipped and counted as a
            // success.
            String filePath = folderPath + File.separator + owner.assignment.getAssignmentId();
            File file = new File(filePath);
            if (!file.exists()) {
                // 本地不存在时先下载题目
                questionSuccess = owner.owner.downloadQuestions(token, owner.assignment, false, 0, owner.tag);
                // downloadType 1 follows a fresh question download and 2 an existing file; it is
                // passed on to downloadAnswers.
                downloadType = 1;
            } else {
                downloadType = 2;
                questionSuccess = true;
            }
            boolean answerSuccess = owner.owner.downloadAnswers(token, owner.assignment, downloadType, owner.tag);
            success = answerSuccess && questionSuccess;
        }
        if (success) {
            // 向Handler发送下载成功的消息
            Message doneMessage = new Message();
            doneMessage.what = 5;
            doneMessage.arg1 = 1;
            Bundle doneParam = new Bundle();
            doneParam.putString("tag", owner.tag);
            doneMessage.setData(doneParam);
            owner.owner.handler.sendMessage(doneMessage);
        } else {
            // 发送下载失败的消息
            String info = owner.assignment.getAssignmentName() + owner.owner.context.getString(R.string.load_failed);
            Message errorMessage = new Message();
            errorMessage.what = 5;
            errorMessage.arg1 = 2;
            Bundle errorParam = new Bundle();
            errorParam.putString("tag", owner.tag);
            errorParam.putString("info", info);
            errorMessage.setData(errorParam);
            owner.owner.handler.sendMessage(errorMessage);
        }
        // Cleanup runs after success and failure alike, freeing the slot so the same assignment
        // can be queued again.
        synchronized (taskList) {
            if (taskList.contains(owner.taskKey)) {
                // 从队列中删除
                taskList.remove(owner.taskKey);
            }
            owner.owner.runningDownloads--;
        }
    }
}
