/*
 * Switches the pen settings popup between pen, eraser and clear panels, keeping exactly one
 * visible. For the pen and eraser choices it also sets the matching drawing tool.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintTool;

final class ToolCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;
    /**
     * The three panels toggled by this listener; each case shows one and hides the other two.
     */
    private final LinearLayout penLayout;
    private final RadioGroup eraserGroup;
    private final LinearLayout clearLayout;

    ToolCheckListener(AnswerActivity activity, LinearLayout penLayout, RadioGroup eraserGroup, LinearLayout clearLayout) {
        this.activity = activity;
        this.penLayout = penLayout;
        this.eraserGroup = eraserGroup;
        this.clearLayout = clearLayout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Pen selection leaves the paint tool to applyShape, unlike the eraser branch
            // which sets it directly.
            case R.id.rb_vpp_setPen:
                AnswerActivity.applyShape(activity);
                penLayout.setVisibility(View.VISIBLE);
                eraserGroup.setVisibility(View.GONE);
                clearLayout.setVisibility(View.GONE);
                break;
            case R.id.rb_vpp_setEraser:
                // The eraser tool is set directly, and the eraser size group becomes the only
                // visible panel.
                activity.paintView.setTool(PaintTool.ERASER);
                penLayout.setVisibility(View.GONE);
                eraserGroup.setVisibility(View.VISIBLE);
                clearLayout.setVisibility(View.GONE);
                break;
            // Only shows the clear panel; the current tool is kept until the clear action is
            // confirmed.
            case R.id.rb_vpp_setClear:
                penLayout.setVisibility(View.GONE);
                eraserGroup.setVisibility(View.GONE);
                clearLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
