/*
 * Decides what a tap on an assignment's answer button opens, from the list item's status and the
 * copy stored in the local repository. Browse-only statuses open AnswerActivity in mode 1 and
 * correction statuses open CorrectInfoActivity. Statuses 0 to 2 check the answer window before
 * opening mode 0 with a countdown in seconds. Timing values are epoch seconds parsed from strings,
 * and a computed deadline is written back to the repository so reopening resumes the same
 * countdown.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.db.AssignmentRepository;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.ui.answer.AnswerActivity;
import com.mirodor.fh.assignment.ui.answer.correct.CorrectInfoActivity;

// 作答按钮的点击监听器
final class AnswerClickListener implements View.OnClickListener {
    final AssignmentAdapter owner;
    private final Assignment assignment;

    AnswerClickListener(AssignmentAdapter owner, Assignment assignment) {
        this.owner = owner;
        this.assignment = assignment;
    }

    @Override
    public final void onClick(View v) {
        // Repeated taps are ignored, so one tap opens at most one screen.
        if (!CommonUtils.isRepeatedTap()) {
            int targetStatus = Integer.parseInt(assignment.getStatusId());
            // 获得数据库中的作业
            AssignmentRepository repository = MyApplication.getRepository();
            // The stored copy is looked up by assignment, user and class ids; with no stored copy
            // nothing happens.
            Assignment repoAssignment = repository.getAssignment(assignment.getAssignmentId(), assignment.getUserId(), assignment.getClassId());
            if (repoAssignment == null) return;
            // The stored status is checked apart from the list item's status; a stored 4 blocks
            // every path below except browse mode.
            int repoStatus = Integer.parseInt(repoAssignment.getStatusId());
            switch (targetStatus) {
                // Statuses 4 and 5 open browse mode without checking the stored status.
                case 4:
                case 5: {
                    // 直接以浏览模式打开
                    Intent intent = new Intent(owner.context, AnswerActivity.class);
                    intent.putExtra("assignmentId", assignment.getAssignmentId());
                    intent.putExtra("classId", assignment.getClassId());
                    intent.putExtra("mode", 1);
                    owner.context.startActivity(intent);
                    break;
                }
                case 8:
                case 10:
                case 9:
                    // 打开订正信息
                    if (repoStatus == 4) {
                        Toast.makeText(owner.context, owner.context.getString(R.string.assignment_submitted), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent2 = new Intent(owner.context, CorrectInfoActivity.class);
                        intent2.putExtra("assignmentId", assignment.getAssignmentId());
                        intent2.putExtra("classId", assignment.getClassId());
                        owner.context.startActivity(intent2);
                    }
                    break;
                case 1:
                case 0:
                case 2: {
                    // 根据作答时间段决定是否可以作答
                    long start = Long.parseLong(assignment.getStartTime());
                    long finish = Long.parseLong(assignment.getFinishTime());
                    // Start and finish are compared in seconds, so the clock is divided by 1000; a
                    // finish of 0 means no deadline.
                    long current = System.currentTimeMillis() / 1000;
                    // Before start only a toast is shown. After a nonzero finish, status 2 still
                    // opens answering with answerTime 0 unless the stored status is 4, while
                    // statuses 0 and 1 only show the toast.
                    if (current < start) {
                        // 未到作答时间
                        Toast.makeText(owner.context, owner.context.getString(R.string.answer_time_is_not_up), Toast.LENGTH_SHORT).show();
                    } else if (finish != 0 && current > finish) {
                        // 作答时间已过
                        Toast.makeText(owner.context, owner.context.getString(R.string.answer_time_is_over), Toast.LENGTH_SHORT).show();
                        if (targetStatus == 2 && repoStatus != 4) {
                            // 状态2仍可打开答题，不限时
                            Intent intent2 = new Intent(owner.context, AnswerActivity.class);
                            intent2.putExtra("assignmentId", assignment.getAssignmentId());
                            intent2.putExtra("classId", assignment.getClassId());
                            intent2.putExtra("answerTime", 0);
                            intent2.putExtra("mode", 0);
                            owner.context.startActivity(intent2);
                        }
                    } else {
                        // 在作答时间内
                        if (repoStatus == 4) {
                            Toast.makeText(owner.context, owner.context.getString(R.string.assignment_submitted), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int answerTime;
                        // The begin time is stored only when both the list item and the stored
                        // copy are in status 1.
                        if (targetStatus == 1 && repoStatus == 1) {
                            repoAssignment.setBeginAnswerTime(String.valueOf(current)); // 记录开始答题时间
                            repository.updateAssignment(repoAssignment.toContentValues(), repoAssignment.getAssignmentId(),
                                    repoAssignment.getUserId(), repoAssignment.getClassId());
                        }
                        // A nonzero stored end time means a countdown was fixed on an earlier
                        // open; the remaining seconds are end minus now, floored at 0.
                        long endTime = Long.parseLong(repoAssignment.getEndAnswerTime());
                        if (endTime != 0) {
                            // 已经保存到本地了
                            if (endTime <= current) {
                                answerTime = 0;
                            } else {
                                answerTime = (int) (endTime - current);
                            }
                        } else {
                            // Limit is in minutes, so it becomes seconds here.
                            long limit = Long.parseLong(assignment.getLimitTime()) * 60; // 计算限时
                            // With both a deadline and a limit, the shorter one wins: limit 30
                            // gives 1800 s, and with finish 600 s away answerTime is 600.
                            if (finish != 0 && limit != 0) {
                                if (limit <= finish - current) {
                                    answerTime = (int) limit;
                                } else {
                                    answerTime = (int) (finish - current);
                                }
                            } else if (finish == 0 && limit != 0) {
                                answerTime = (int) limit;
                            } else {
                                // When limit is 0, answerTime is -1 whatever finish is; -1 is
                                // never stored, so each later open repeats this calculation.
                                answerTime = -1;
                            }
                            if (answerTime != -1) {
                                // Saving now plus answerTime pins the end, so reopening 200 s into
                                // a 600 s countdown resumes with 400.
                                repoAssignment.setEndAnswerTime(String.valueOf(current + answerTime));
                                repository.updateAssignment(repoAssignment.toContentValues(), repoAssignment.getAssignmentId(),
                                        repoAssignment.getUserId(), repoAssignment.getClassId());
                            }
                        }
                        // 开启答题
                        Intent intent = new Intent(owner.context, AnswerActivity.class);
                        intent.putExtra("assignmentId", assignment.getAssignmentId());
                        intent.putExtra("classId", assignment.getClassId());
                        intent.putExtra("answerTime", answerTime);
                        intent.putExtra("mode", 0);
                        owner.context.startActivity(intent);
                    }
                    break;
                }
                // Status 3 opens mode 1 with isSubmit set, unless the stored copy is already
                // status 4.
                case 3: {
                    // 开启答题
                    if (repoStatus == 4) {
                        Toast.makeText(owner.context, owner.context.getString(R.string.assignment_submitted), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(owner.context, AnswerActivity.class);
                    intent.putExtra("assignmentId", assignment.getAssignmentId());
                    intent.putExtra("classId", assignment.getClassId());
                    intent.putExtra("mode", 1);
                    intent.putExtra("isSubmit", true);
                    owner.context.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
