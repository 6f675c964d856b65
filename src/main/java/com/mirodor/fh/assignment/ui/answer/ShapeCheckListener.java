/*
 * Sets the pen drawing tool from the checked button in the shape radio group. Each of the six
 * shape buttons maps to the PaintTool of the same name on the activity's paint view.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.ui.answer.handwrite.PaintTool;

final class ShapeCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    ShapeCheckListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpp_shapeCurve:
                activity.paintView.setTool(PaintTool.CURVE);
                break;
            case R.id.rb_vpp_shapeLine:
                activity.paintView.setTool(PaintTool.LINE);
                break;
            case R.id.rb_vpp_shapeRect:
                activity.paintView.setTool(PaintTool.RECT);
                break;
            case R.id.rb_vpp_shapeSquare:
                activity.paintView.setTool(PaintTool.SQUARE);
                break;
            case R.id.rb_vpp_shapeCircle:
                activity.paintView.setTool(PaintTool.CIRCLE);
                break;
            case R.id.rb_vpp_shapeOval:
                activity.paintView.setTool(PaintTool.OVAL);
                break;
            // Any other checked id, including -1 when the group is cleared, selects freehand CURVE
            // drawing, the same as the first button.
            default:
                activity.paintView.setTool(PaintTool.CURVE);
                break;
        }
    }
}
