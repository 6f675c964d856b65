/*
 * Handles a tap on a question row's add-to-error-list button. It disables the button and shows the
 * adding text, then starts an AddErrorTask on a new thread, which reports back through the owning
 * adapter's handler.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.model.Question;

// 加入错题列表
final class AddErrorClickListener implements View.OnClickListener {
    final QuestionListAdapter owner;
    private final Question question;
    private final int index;

    AddErrorClickListener(QuestionListAdapter owner, Question question, int position) {
        this.owner = owner;
        this.question = question;
        this.index = position;
    }

    @Override
    public final void onClick(View v) {
        Button button = (Button) v;
        button.setEnabled(false); // 防止用户重复点击
        button.setText(owner.context.getString(R.string.adding));
        new Thread(new AddErrorTask(this, question, index)).start();
    }
}
