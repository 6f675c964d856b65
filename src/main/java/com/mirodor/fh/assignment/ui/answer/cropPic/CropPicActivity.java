/*
 * Photographs a page with the system camera into a fixed file, lets the user crop, zoom and rotate
 * the result, and writes the final bitmap back to that same file. The loaded photo becomes a
 * grayscale sourceBitmap. Rotate and zoom only change matrix until renderBitmap bakes it into a
 * new bitmap, while crop cuts sourceBitmap directly using the cropX..cropHeight values set by
 * CropOverlayView. Finishing shows progress dialog 1 and saves the bitmap on SaveBitmapThread, and
 * ResultHandler then returns the file path to the caller.
 */
package com.mirodor.fh.assignment.ui.answer.cropPic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.common.MyApplication;
import com.mirodor.fh.assignment.common.StoragePaths;

import java.io.File;

public class CropPicActivity extends Activity {
    /**
     * Camera output file; the edited bitmap is saved to it and its path is returned as the result.
     */
    String imagePath;

    private RadioButton cropRadio;
    RadioButton zoomRadio;
    Button cropButton;
    Button finishButton;
    Button rotateButton;

    ImageView imageView;
    CropOverlayView cropOverlay;
    Handler handler;

    /**
     * Current working picture; crop and rendered transforms replace it.
     */
    Bitmap sourceBitmap;
    /**
     * Crop rectangle in sourceBitmap pixels, written by CropOverlayView when the finger lifts and
     * zeroed by its resetRect.
     */
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;

    /**
     * Pending drag, zoom and rotate transform shown on the image view; only renderBitmap applies
     * it to pixels, after which it is reset.
     */
    Matrix matrix;
    /**
     * Set once the matrix has been rotated or scaled, telling finish and the mode switch to render
     * before using sourceBitmap; a drag alone does not set it.
     */
    boolean transformed;

    public CropPicActivity() {
        // Created in the constructor, so the handler is bound to the looper of the thread that
        // builds the activity.
        handler = new ResultHandler(this);
    }

    /**
     * Bakes matrix into a new bitmap. It returns null after a toast when creation fails or when
     * the result is wider than 1.2 times the screen's long side or taller than 1.2 times its short
     * side; e.g. on a 1280x800 screen the limit is 1536x960.
     */
    final Bitmap renderBitmap() {
        Bitmap bitmap =null;
        try {
            bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            if (bitmap.getWidth() > MyApplication.screenLongSide * 1.2 || bitmap.getHeight() > MyApplication.screenShortSide * 1.2) {
                // An oversized result goes through the same catch as a real out-of-memory failure,
                // so both are cleaned up and reported alike.
                throw new OutOfMemoryError();
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.bitmap_too_large), Toast.LENGTH_SHORT).show();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            //Bitmap.createBitmap函数在创建大Bitmap的时候本身就可能扔出OutOfMemoryError异常
        } catch (Exception e){
            Toast.makeText(this, getString(R.string.bitmap_too_large), Toast.LENGTH_SHORT).show();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Button点击的事件处理
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.btn_crop://剪切按钮
                //剪切图片
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, cropX, cropY, cropWidth, cropHeight);
                //重置
                matrix.reset();
                // Each press toggles the mode radio, which fires OperationModeListener to show the
                // new bitmap, disable the crop button and, when returning to crop mode, clear the
                // old rectangle.
                if (cropRadio.isChecked()) {//如果当前为剪切模式
                    //切换到缩小旋转模式
                    zoomRadio.setChecked(true);
                } else {//如果当前不是剪切模式
                    //切换到剪切模式
                    cropRadio.setChecked(true);
                }
                break;
            case R.id.btn_rotate://旋转按钮
                int[] locations = new int[2];
                imageView.getLocationOnScreen(locations);
                float scaleX = imageView.getScaleX();
                float scaleY = imageView.getScaleY();
                // The pivot is the bitmap's centre scaled by the view's own scale factors;
                // preRotate applies the turn before any zoom or drag already held in the matrix.
                float px = scaleX * sourceBitmap.getWidth() / 2.0f;
                float py = scaleY * sourceBitmap.getHeight() / 2.0f;
                matrix.preRotate(90, px, py);
                imageView.setImageMatrix(matrix);
                imageView.invalidate();
                transformed = true;
                break;
            case R.id.btn_finish://确定按钮
                //如果做了旋转和缩小
                if (transformed) {
                    //生成图片
                    Bitmap bitmap = renderBitmap();
                    if (bitmap == null) {
                        break;
                    }
                    sourceBitmap.recycle();
                    sourceBitmap = bitmap;
                }
                //显示"处理中"的dialog
                showDialog(1);
                new SaveBitmapThread(this).start();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // On success the photo is read back from imagePath, downsampled and turned grayscale;
            // a cancelled capture or a failed load ends the activity.
            Bitmap bitmap = CommonUtils.decodeSampledBitmap(imagePath);
            if (bitmap != null) {
                sourceBitmap = CommonUtils.toGrayscale(bitmap);
                imageView.setImageBitmap(sourceBitmap);
                return;
            } else {
                Toast.makeText(this, getString(R.string.bitmap_load_failed), Toast.LENGTH_SHORT).show();
            }
        }
        //拍照失败或加载图片失败，直接结束
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matrix = new Matrix();
        transformed = false;

        imagePath = StoragePaths.externalStorageRoot + "/ClassMate/Assignment/cropPic.png";

        setContentView(R.layout.activity_crop_pic);

        cropButton = (Button) findViewById(R.id.btn_crop);
        finishButton = (Button) findViewById(R.id.btn_finish);
        rotateButton = (Button) findViewById(R.id.btn_rotate);

        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnTouchListener(new TransformTouchListener(this));
        // The overlay is attached at start; OperationModeListener removes it for zoom mode and
        // adds it back for crop mode.
        cropOverlay = new CropOverlayView(this, this);
        ((ViewGroup) findViewById(R.id.frame)).addView(cropOverlay);
        //获取RadioGroup
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_ac_operationMode);
        //获取剪切Radio和缩小旋转Radio
        cropRadio = (RadioButton) findViewById(R.id.rb_ac_crop);
        zoomRadio = (RadioButton) findViewById(R.id.rb_ac_zoom);
        //设置RadioGroup的状态改变监听器
        radioGroup.setOnCheckedChangeListener(new OperationModeListener(this));
        //开启系统摄像程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to imagePath instead of returning a thumbnail, and
        // onActivityResult reads it from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        startActivityForResult(intent, 1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                // Indeterminate progress with no title; id 1 is the only dialog this activity
                // creates.
                dialog = ProgressDialog.show(this, null, getString(R.string.processing_info), true);
                break;
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置语言
        CommonUtils.setAppLanguage(this);
    }

}
