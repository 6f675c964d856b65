/*
 * Free-hand stroke built from quadratic segments through the midpoints of successive touch points,
 * painted as a round-capped, round-joined outline.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

public final class CurveShape implements Shape {
    private Path path;
    private float currentX;     // Current X value of the dragged point
    private float currentY;

    private int strokeWidth;   // Width of free-hand curve
    private int color;

    /**
     * Empty path at width 1 with color 0; the current point is the origin.
     */
    public CurveShape() {
        path = new Path();
        strokeWidth = 1;
    }

    public CurveShape(float startX, float startY, int width, int color) {
        path = new Path();
        this.strokeWidth = width;
        currentX = startX;
        currentY = startY;
        path.moveTo(startX, startY);
        this.color = color;
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
        // The previous point is the control and the midpoint to the new point is the end, which
        // smooths corners. For example, from (0,0) a call with (10,20) ends the segment at (5,10),
        // and a later call covers the rest.
        path.quadTo(currentX, currentY, (currentX + targetX) / 2, (currentY + targetY) / 2);
        currentX = targetX;
        currentY = targetY;
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        canvas.drawPath(path, paint);
    }

    @Override
    public String toString() {
        return "curve";
    }
}
