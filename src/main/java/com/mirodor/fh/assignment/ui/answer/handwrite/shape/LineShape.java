/*
 * Straight line from the touch-down point to the latest point given to lineTo, drawn as an
 * anti-aliased stroke.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

public final class LineShape implements Shape {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private int strokeWidth;   // Width of line
    private int color;

    /**
     * Zero-length line at the origin; width and color keep their zero defaults.
     */
    public LineShape() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    /**
     * Start and end coincide until lineTo moves the end, so a draw before any move gives a
     * zero-length line.
     */
    public LineShape(float startX, float startY, int width, int color) {
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.strokeWidth = width;
        this.color = color;
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
        // Only the end moves, so intermediate points are discarded.
        this.endX = targetX;
        this.endY = targetY;
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    @Override
    public String toString() {
        return "line";
    }
}
