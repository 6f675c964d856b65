/*
 * Opens the screen for one question row's operation button. Questions whose needCorrect is "0"
 * open QuestionDetailActivity at that row's index, and all others open AnswerActivity in mode 2
 * for that question's id. Repeated taps are ignored.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Question;
import com.mirodor.fh.assignment.ui.answer.AnswerActivity;
import com.mirodor.fh.assignment.ui.answer.correct.QuestionDetailActivity;

// 题目检查或者批改监听器
final class QuestionClickListener implements View.OnClickListener {
    final QuestionListAdapter owner;
    private final Question question;
    private final int index;

    QuestionClickListener(QuestionListAdapter owner, Question question, int position) {
        this.owner = owner;
        this.question = question;
        this.index = position;
    }

    @Override
    public final void onClick(View v) {
        if (!CommonUtils.isRepeatedTap()) {
            Intent intent = new Intent();
            if (question.getNeedCorrect().equals("0")) {
                // 需要检查
                intent.putExtra("assignmentId", owner.assignment.getAssignmentId());
                intent.putExtra("classId", owner.assignment.getClassId());
                // The detail screen receives the row position rather than a question id.
                intent.putExtra("currentIndex", index);
                intent.setClass(owner.context, QuestionDetailActivity.class);
            } else {
                // 打开该题的答题界面
                intent.putExtra("assignmentId", owner.assignment.getAssignmentId());
                intent.putExtra("classId", owner.assignment.getClassId());
                // The id is read from the adapter's current items at the captured position, not
                // from the question this listener holds; the two match while the list is
                // unchanged.
                intent.putExtra("questionId", ((Question) owner.items.get(index)).getQuestionId());
                intent.putExtra("mode", 2);
                intent.setClass(owner.context, AnswerActivity.class);
            }
            owner.context.startActivity(intent);
        }
    }
}
