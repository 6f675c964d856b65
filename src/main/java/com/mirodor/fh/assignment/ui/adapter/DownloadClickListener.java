/*
 * Handles a tap on an assignment's download button. It refuses when five downloads are running or
 * when this row's key is already in the app-wide download list; otherwise it starts a DownloadTask
 * thread.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.view.View;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.NamedValue;
import com.mirodor.fh.assignment.model.Assignment;

// 下载按钮的点击监听器
final class DownloadClickListener implements View.OnClickListener {
    final AssignmentAdapter owner;
    /**
     * Wraps the row tag so it can be searched for in MyApplication's download list.
     */
    NamedValue taskKey;
    String tag;
    Assignment assignment;

    public DownloadClickListener(AssignmentAdapter owner, Assignment assignment, String tag) {
        this.owner = owner;
        this.assignment = assignment;
        this.taskKey = new NamedValue(tag);
        this.tag = tag;
    }

    @Override
    public final void onClick(View v) {
        try {
            // These checks run without the list's lock; DownloadTask repeats the duplicate check
            // under the lock before queueing.
            if (owner.runningDownloads >= 5) {
                // 同时进行的下载任务过多
                Toast.makeText(owner.context, owner.context.getString(R.string.load_size_too_big), Toast.LENGTH_LONG).show();
            } else if (MyApplication.getDownloads().contains(taskKey)) {
                // 此作业已经在下载列表中
                Toast.makeText(owner.context, owner.context.getString(R.string.assignment_is_loading), Toast.LENGTH_LONG).show();
            } else {
                // 加入下载队列
                Thread thread = new Thread(new DownloadTask(this));
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
