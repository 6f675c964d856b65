package com.mirodor.fh.assignment.ui.answer;

import android.graphics.Color;
import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

/**
 * Sets the pen color from the chosen color button.
 */
final class ColorCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    ColorCheckListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpp_colorBlack:
                activity.paintView.setPenColor(Color.BLACK);
                break;
            case R.id.rb_vpp_colorRed:
                activity.paintView.setPenColor(Color.RED);
                break;
            case R.id.rb_vpp_colorGreen:
                activity.paintView.setPenColor(Color.GREEN);
                break;
            case R.id.rb_vpp_colorBlue:
                activity.paintView.setPenColor(Color.BLUE);
                break;
            case R.id.rb_vpp_colorYellow:
                activity.paintView.setPenColor(Color.YELLOW);
                break;
            // Unknown or cleared selection draws in black.
            default:
                activity.paintView.setPenColor(Color.BLACK);
        }
    }
}
