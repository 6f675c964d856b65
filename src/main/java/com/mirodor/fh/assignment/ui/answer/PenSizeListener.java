package com.mirodor.fh.assignment.ui.answer;

import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

/**
 * Maps the five pen size buttons to stroke widths 1, 3, 8, 14 and 19; unlike the eraser there is no
 * sixth size.
 */
final class PenSizeListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    PenSizeListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpp_size1:
                activity.paintView.setStrokeWidth(1);
                break;
            case R.id.rb_vpp_size2:
                activity.paintView.setStrokeWidth(3);
                break;
            case R.id.rb_vpp_size3:
                activity.paintView.setStrokeWidth(8);
                break;
            case R.id.rb_vpp_size4:
                activity.paintView.setStrokeWidth(14);
                break;
            case R.id.rb_vpp_size5:
                activity.paintView.setStrokeWidth(19);
                break;
            // Any other id falls back to the pen default of 3.
            default:
                activity.paintView.setStrokeWidth(3);
        }
    }
}
