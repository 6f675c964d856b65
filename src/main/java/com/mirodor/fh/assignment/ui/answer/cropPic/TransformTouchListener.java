/*
 * Turns touches on the image view into drag and pinch-zoom changes of the activity's shared
 * matrix. Each gesture copies the image's current matrix when it starts and rebuilds the matrix
 * from that copy on every move, so offsets and scale are measured from the start of the gesture
 * rather than added up event by event. Only zoom sets transformed; a plain drag leaves it
 * unchanged.
 */
package com.mirodor.fh.assignment.ui.answer.cropPic;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TransformTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * NONE after any finger lifts, DRAG after the first finger goes down, and ZOOM after a second
     * finger goes down more than 10 px away from the first.
     */
    private int mode;

    private PointF startPoint;
    private Matrix savedMatrix;
    private float oldDist;
    private PointF midPoint;

    final CropPicActivity activity;

    TransformTouchListener(CropPicActivity activity) {
        this.activity = activity;
        mode = NONE;
        savedMatrix = new Matrix();
        startPoint = new PointF();
        oldDist = 0;
    }

    /**
     * Distance between the first two pointers; it is called only on a pointer-down and on moves in
     * zoom mode, when two pointers are down.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index, so a second finger going down or up is recognised.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                savedMatrix.set(activity.imageView.getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN://多指触摸
                oldDist = spacing(event);
                // Fingers closer than 10 px are ignored, which also keeps the later division away
                // from a near-zero start distance.
                if (oldDist > 10f) {
                    mode = ZOOM;
                    float x = event.getX(1) + event.getX(0);
                    float y = event.getY(1) + event.getY(0);
                    midPoint = new PointF(x / 2, y / 2);
                    savedMatrix.set(activity.imageView.getImageMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    activity.matrix.set(savedMatrix);
                    activity.matrix.postTranslate(event.getX() - startPoint.x,
                                                  event.getY() - startPoint.y);
                } else if (mode == ZOOM) {
                    //缩放状态时手指触摸移动的逻辑处理
                    activity.matrix.set(savedMatrix);
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        // Relative to the spread at the start; e.g. fingers 200 px apart moving to
                        // 300 px give a scale of 1.5 about the midpoint fixed when zoom began.
                        float scale = newDist / oldDist;
                        activity.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        activity.transformed = true;
                    }
                }
                break;
        }
        // Applied on every event; on down and up this just sets the unchanged matrix again.
        activity.imageView.setImageMatrix(activity.matrix);
        return true;

    }

}
