/*
 * Transparent layer over the picture that lets the user drag out a crop rectangle, draws it in
 * red, and turns it into bitmap pixel coordinates stored on the activity. Each touch recomputes
 * how the bitmap fits inside the image view, clamps the touch point to the picture's visible area,
 * and on release maps the rectangle back through the fit factor. The crop button is enabled only
 * when the result is wider and taller than 50 bitmap pixels.
 */
package com.mirodor.fh.assignment.ui.answer.cropPic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class CropOverlayView extends ViewGroup {
        final CropPicActivity activity;

        //Paint用来绘图，left,top,right和bottom记录要裁的矩形
        private Paint paint;
        /**
         * Rectangle corners in view coordinates: left and top are where the finger went down and
         * right and bottom follow it, so right may be less than left.
         */
        private float left;
        private float top;
        private float right;
        private float bottom;

        public CropOverlayView(CropPicActivity activity, Context context) {
            super(context);
            this.activity = activity;
            // A ViewGroup skips onDraw by default; this turns drawing on so the rectangle appears.
            setWillNotDraw(false);
            paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            paint.setColor(Color.RED);//红色
            paint.setStyle(Paint.Style.STROKE);//空心
            paint.setStrokeWidth(1);//线宽1
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        /**
         * Clears both the drawn rectangle and the crop values on the activity, so an old selection
         * is neither shown nor reused.
         */
        public final void resetRect() {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
            activity.cropX = 0;
            activity.cropY = 0;
            activity.cropWidth = 0;
            activity.cropHeight = 0;
            this.invalidate();
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            //绘制矩形
            canvas.drawRect(left, top, right, bottom, paint);
        }

        @Override
        protected final void onLayout(boolean changed, int l, int t, int r, int b) {
            for(int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                //让所有的孩子全屏显示
                child.layout(l, t, r, b);
            }
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            float scale = 1.0f;
            //获取加载图片的长和宽
            float imageWidth = activity.sourceBitmap.getWidth();
            float imageHeight = activity.sourceBitmap.getHeight();
            //获取显示图片View的长和宽
            float viewWidth = activity.imageView.getWidth();
            float viewHeight = activity.imageView.getHeight();
            //计算显示图片View长宽伸缩的比例
            float scaleWidth = viewWidth / imageWidth;
            float scaleHeight = viewHeight / imageHeight;
            //图片是等比伸缩的，取较小的比例作为实际伸缩比例
            scale = Math.min(scaleWidth, scaleHeight);
            //如果scale小于1.0f，说明图片被压缩了
            if (scale < 1.0f) {
                // Size at which a shrunk picture is shown; e.g. a 2000x1000 bitmap in a 1000x800
                // view gives scaleWidth 0.5, scaleHeight 0.8 and scale 0.5, so the picture is
                // drawn 1000x500.
                if (scale == scaleWidth) {
                    //图片在宽度上是充满View的
                    imageWidth = viewWidth;
                } else {
                    //宽度按高度的压缩值压缩
                    imageWidth = activity.sourceBitmap.getWidth() * viewHeight / activity.sourceBitmap.getHeight();
                }
                //高度同理
                imageHeight = scale == scaleHeight ? viewHeight : activity.sourceBitmap.getHeight() * viewWidth / activity.sourceBitmap.getWidth();
            } else {//图片没有被压缩，按原始尺寸计算
                // A picture that already fits is shown at its own size, so view pixels and bitmap
                // pixels match one to one, as with CENTER_INSIDE, which never enlarges.
                scale = 1.0f;
            }

            //处理触摸事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    left = event.getX();
                    left = Math.max(left, (viewWidth - imageWidth) / 2);
                    left = Math.min(left, (viewWidth + imageWidth) / 2);
                    top = event.getY();
                    // Clamped to the picture's centred vertical span; with the 1000x500 picture in
                    // an 800-high view, top is limited to 150..650.
                    top = Math.max(top, (viewHeight - imageHeight) / 2);
                    top = Math.min(top, (viewHeight + imageHeight) / 2);
                    // A new press starts an empty rectangle at the press point.
                    right = left;
                    bottom = top;
                    break;
                case MotionEvent.ACTION_MOVE:
                    right = event.getX();
                    right = Math.max(right, (viewWidth - imageWidth) / 2);
                    right = Math.min(right, (viewWidth + imageWidth) / 2);
                    bottom = event.getY();
                    bottom = Math.max(bottom, (viewHeight - imageHeight) / 2);
                    bottom = Math.min(bottom, (viewHeight + imageHeight) / 2);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Maps back to bitmap pixels by subtracting the picture's offset in the view
                    // and dividing by scale; e.g. with offset (0,150) and scale 0.5, a corner at
                    // (100,250) becomes (200,200). Using min and abs means a drag in any direction
                    // gives the same rectangle.
                    activity.cropX = (int) ((Math.min(left, right) - (viewWidth - imageWidth) / 2) / scale);
                    activity.cropY = (int) ((Math.min(top, bottom) - (viewHeight - imageHeight) / 2) / scale);
                    activity.cropWidth = (int) (Math.abs(left - right) / scale);
                    activity.cropHeight = (int) (Math.abs(top - bottom) / scale);
                    // The button is disabled again when a later selection is 50 bitmap pixels or
                    // smaller on either side.
                    activity.cropButton.setEnabled(activity.cropWidth > 50 && activity.cropHeight > 50);
                    break;
                default:
                    // Other actions are not consumed.
                    return false;
            }
            return true;
        }

    }
