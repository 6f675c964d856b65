/*
 * Switches the cropping screen between crop mode and zoom/rotate mode when the radio selection
 * changes. Entering crop mode first bakes any pending transform into sourceBitmap, so crop
 * coordinates refer to the pixels actually shown, and if that fails the selection is pushed back
 * to zoom. Each mode then sets up the overlay, the image scale type and the buttons that may be
 * used.
 */
package com.mirodor.fh.assignment.ui.answer.cropPic;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.mirodor.fh.assignment.R;

final class OperationModeListener implements RadioGroup.OnCheckedChangeListener {

    final CropPicActivity activity;

    OperationModeListener(CropPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ViewGroup frameLayout = (ViewGroup) activity.findViewById(R.id.frame);
        //如果当前是经过缩放和变换后的图片
        if (checkedId == R.id.rb_ac_crop && activity.transformed) {
            //生成新的图片
            Bitmap bitmap = activity.renderBitmap();
            if (bitmap == null) {
                //没能生成新的图片，只能切换回"缩小旋转"
                activity.zoomRadio.setChecked(true);
                return;
            }
            activity.sourceBitmap.recycle();
            activity.sourceBitmap = bitmap;
            // The matrix is cleared because its effect is now in the pixels; keeping it would
            // apply the transform twice.
            activity.matrix.reset();
            activity.transformed = false;
        }
        switch (checkedId) {
            case R.id.rb_ac_crop://"剪切"模式
                //重置cropRect
                activity.cropOverlay.resetRect();
                //添加裁切板
                frameLayout.addView(activity.cropOverlay);
                //缩放图片
                activity.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                //禁止"确定"和"旋转"按钮
                activity.finishButton.setEnabled(false);
                activity.rotateButton.setEnabled(false);
                break;
            case R.id.rb_ac_zoom://"缩小旋转"模式
                //移去裁切板
                frameLayout.removeView(activity.cropOverlay);
                //缩放图片
                activity.imageView.setScaleType(ImageView.ScaleType.MATRIX);
                //变换图片
                activity.imageView.setImageMatrix(activity.matrix);
                //允许"确定"和"旋转"按钮
                activity.finishButton.setEnabled(true);
                activity.rotateButton.setEnabled(true);
                break;
        }
        //设置图片
        activity.imageView.setImageBitmap(activity.sourceBitmap);
        //禁止剪切按钮
        activity.cropButton.setEnabled(false);
    }
}
