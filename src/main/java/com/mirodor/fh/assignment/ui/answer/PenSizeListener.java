package com.mirodor.fh.assignment.ui.answer;

import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

/**
 * Maps the six pen size buttons to stroke widths 1, 3, 8, 14, 19 and 28.
 */
final class PenSizeListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    PenSizeListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpe_size1:
                activity.paintView.setPenSize(1);
                break;
            case R.id.rb_vpe_size2:
                activity.paintView.setPenSize(3);
                break;
            case R.id.rb_vpe_size3:
                activity.paintView.setPenSize(8);
                break;
            case R.id.rb_vpe_size4:
                activity.paintView.setPenSize(14);
                break;
            case R.id.rb_vpe_size5:
                activity.paintView.setPenSize(19);
                break;
            case R.id.rb_vpe_size6:
                activity.paintView.setPenSize(28);
                break;
            // Any other id, such as -1 when the check is cleared, falls back to the middle width
            // 8.
            default:
                activity.paintView.setPenSize(8);
        }
    }
}
