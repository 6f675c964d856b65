/*
 * Sets the drawing canvas stroke colour from the checked button in the pen colour radio group.
 * Each of the five colour buttons maps to the matching Color constant on the activity's paint
 * view.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Color;
import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

final class ColorCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    ColorCheckListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpp_colorBlack:
                activity.paintView.setStrokeColor(Color.BLACK);
                break;
            case R.id.rb_vpp_colorRed:
                activity.paintView.setStrokeColor(Color.RED);
                break;
            case R.id.rb_vpp_colorGreen:
                activity.paintView.setStrokeColor(Color.GREEN);
                break;
            case R.id.rb_vpp_colorBlue:
                activity.paintView.setStrokeColor(Color.BLUE);
                break;
            case R.id.rb_vpp_colorYellow:
                activity.paintView.setStrokeColor(Color.YELLOW);
                break;
            // Any other checked id, such as -1 when the group is cleared, falls back to black, the
            // same as the first button.
            default:
                activity.paintView.setStrokeColor(Color.BLACK);
        }
    }
}
