package com.mirodor.fh.assignment.ui.answer;

import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

/**
 * Maps five eraser buttons to sizes 1, 3, 8, 14 and 19; unlike the pen there is no sixth size.
 */
final class EraserSizeListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    EraserSizeListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpp_size1:
                activity.paintView.setEraserSize(1);
                break;
            case R.id.rb_vpp_size2:
                activity.paintView.setEraserSize(3);
                break;
            case R.id.rb_vpp_size3:
                activity.paintView.setEraserSize(8);
                break;
            case R.id.rb_vpp_size4:
                activity.paintView.setEraserSize(14);
                break;
            case R.id.rb_vpp_size5:
                activity.paintView.setEraserSize(19);
                break;
            // Any other id falls back to size 3, not the pen default of 8.
            default:
                activity.paintView.setEraserSize(3);
        }
    }
}
