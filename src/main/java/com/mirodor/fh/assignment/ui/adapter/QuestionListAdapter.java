/*
 * Binds a list of questions for one assignment to rows showing number, type, scores, remark, an
 * operation button and an add-to-error-list button. Each row's view tag is set to the string key
 * from getItem, the key that AddErrorTask puts into its messages, while the row holder is kept
 * under a separate keyed tag. Buttons get fresh listeners on each bind, and these read this
 * adapter's assignment, items, context and handler.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.model.Assignment;
import com.mirodor.fh.assignment.model.Question;

import java.util.ArrayList;
import java.util.List;

// 显示题目列表的适配器
public class QuestionListAdapter extends BaseAdapter {
    private static final String TAG = "ASM-" + QuestionListAdapter.class.getSimpleName();

    Assignment assignment;
    List items; // 列表项的集合
    Context context; // 上下文
    /**
     * Receives the result messages that AddErrorTask sends from its worker thread.
     */
    Handler handler;

    public QuestionListAdapter(Assignment assignment, List items, Context context, Handler handler) {
        this.assignment = assignment;
        // The items are copied into a list owned here, so setItems can clear it without emptying
        // the caller's list.
        this.items = new ArrayList();
        this.items.addAll(items);
        this.context = context;
        this.handler = handler;
    }

    public final void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // 返回要绑定的数据项的个数
    @Override
    public int getCount() {
        return items.size();
    }

    // 返回某个位置上的数据项的标识
    @Override
    public Object getItem(int position) {
        Question question = (Question) items.get(position);
        // Returns a string key, not the Question: assignment id, user id, class id and question id
        // joined, so ids a, u, c and q give "aucq".
        return assignment.getAssignmentId() + assignment.getUserId() + assignment.getClassId() + question.getQuestionId();
    }

    // 获取某个位置上的数据项的id
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when setItems changes the order.
        return position;
    }

    // 返回某个位置上的要显示到列表中的视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionItemHolder holder;
        if (convertView == null) {
            holder = new QuestionItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_list_question_info, null);
            holder.questionNumText = (TextView) convertView.findViewById(R.id.tv_vilqi_questionNum);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_vilqi_questionType);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_vilqi_questionScore);
            holder.studentScoreText = (TextView) convertView.findViewById(R.id.tv_vilqi_studentScore);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_vilqi_remark);
            holder.operationButton = (Button) convertView.findViewById(R.id.btn_vilqi_operation);
            holder.addErrorButton = (Button) convertView.findViewById(R.id.btn_vilqi_addError);
            // The holder goes under a keyed tag because the plain tag is replaced by the row key
            // at the end of getView; reading the plain tag on reuse would return a String.
            convertView.setTag(R.id.btn_acd_confirm, holder);
            convertView.setTag(holder);
        } else {
            holder = (QuestionItemHolder) convertView.getTag(R.id.btn_acd_confirm);
        }
        Question question = (Question) items.get(position);
        // 题号
        holder.questionNumText.setText(question.getQuestionNum());
        // 分数
        holder.scoreText.setText(question.getScore());
        // 学生分数
        holder.studentScoreText.setText(question.getStudentScore());
        // 题目类型
        String type = question.getQuestionType();
        // Only type codes 0 to 3 set a type label.
        if (type.equals("0")) {
            holder.typeText.setText(context.getString(R.string.subject_question));
        } else if (type.equals("1")) {
            holder.typeText.setText(context.getString(R.string.single_choice_question));
        } else if (type.equals("2")) {
            holder.typeText.setText(context.getString(R.string.multiple_choice_question));
        } else if (type.equals("3")) {
            holder.typeText.setText(context.getString(R.string.multi_single_choice_question));
        }
        // 备注
        String remark = question.getRemark();
        // A null remark or "0" shows the not_given text instead of the raw value.
        if (remark == null || remark.equals("0")) {
            holder.remarkText.setText(context.getString(R.string.not_given));
        } else {
            holder.remarkText.setText(question.getRemark());
        }
        // 是否批阅
        if (question.getNeedCorrect().equals("1")) {
            holder.operationButton.setText(context.getText(R.string.correct));
            holder.operationButton.setBackgroundResource(R.drawable.selector_btn_red);
        } else if (question.getNeedCorrect().equals("2")) {
            holder.operationButton.setText(context.getText(R.string.correct_finished));
            holder.operationButton.setBackgroundResource(R.drawable.selector_btn_yellow);
        } else {
            holder.operationButton.setText(context.getText(R.string.check));
            holder.operationButton.setBackgroundResource(R.drawable.selector_btn_green);
        }
        // 批阅监听器
        holder.operationButton.setOnClickListener(new QuestionClickListener(this, question, position));
        // 加入错题按钮状态
        switch (question.getKind()) {
            case 0:
                // 可以加入
                holder.addErrorButton.setText(context.getString(R.string.add));
                holder.addErrorButton.setEnabled(true);
                break;
            case 1:
                // 已经加入
                holder.addErrorButton.setText(context.getString(R.string.added));
                holder.addErrorButton.setEnabled(false);
                break;
            case 2:
                // 不能加入状态
                holder.addErrorButton.setText(context.getString(R.string.add));
                holder.addErrorButton.setEnabled(false);
                break;
            default:
                // 不能加入状态
                holder.addErrorButton.setText(context.getString(R.string.add));
                holder.addErrorButton.setEnabled(false);
        }
        // 绑定加入错题列表监听器
        holder.addErrorButton.setOnClickListener(new AddErrorClickListener(this, question, position));

        // The row's plain tag becomes its getItem key, the same string that AddErrorTask sends as
        // "tag".
        convertView.setTag(getItem(position));
        return convertView;
    }
}
