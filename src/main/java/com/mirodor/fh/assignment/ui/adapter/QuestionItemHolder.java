package com.mirodor.fh.assignment.ui.adapter;

import android.widget.Button;
import android.widget.TextView;

// 题目列表项的控件集合
final class QuestionItemHolder {
    /**
     * One holder per row view. QuestionListAdapter keeps it under a keyed tag, not the plain tag.
     */
    TextView questionNumText; // 显示题号的文本框
    TextView typeText; // 显示题目类型的文本框
    TextView scoreText; // 显示题目分数的文本框
    TextView studentScoreText; // 显示学生得分的文本框
    TextView remarkText; // 显示备注的文本框
    Button operationButton; // 检查或者批阅按钮
    Button addErrorButton; // 加入错题列表的按钮
}
