/*
 * Applies the eraser size chosen in a radio group to the activity's paint view.
 */
package com.mirodor.fh.assignment.ui.answer;

import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

/**
 * Maps the six eraser size buttons to sizes 1, 3, 8, 14, 19 and 28.
 */
final class EraserSizeListener implements RadioGroup.OnCheckedChangeListener {

    final AnswerActivity activity;

    EraserSizeListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_vpe_size1:
                activity.paintView.setEraserSize(1);
                break;
            case R.id.rb_vpe_size2:
                activity.paintView.setEraserSize(3);
                break;
            case R.id.rb_vpe_size3:
                activity.paintView.setEraserSize(8);
                break;
            case R.id.rb_vpe_size4:
                activity.paintView.setEraserSize(14);
                break;
            case R.id.rb_vpe_size5:
                activity.paintView.setEraserSize(19);
                break;
            case R.id.rb_vpe_size6:
                activity.paintView.setEraserSize(28);
                break;
            default:
                // An unknown checked id, including -1 when the group is cleared, uses 8, the size
                // of the third button.
                activity.paintView.setEraserSize(8);
        }
    }
}
