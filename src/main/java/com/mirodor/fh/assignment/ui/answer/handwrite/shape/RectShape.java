/*
 * Outline rectangle spanning the touch-down point and the latest dragged point, drawn as an
 * anti-aliased stroke of the given width and color.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

public final class RectShape implements Shape {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private int strokeWidth;   // Width of rectangle outline
    private int color;

    /**
     * Zero-size rectangle at the origin with zero width and color.
     */
    public RectShape() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    /**
     * Both corners start at the touch point until lineTo moves the far one.
     */
    public RectShape(float startX, float startY, int width, int color) {
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.strokeWidth = width;
        this.color = color;
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
        // Each call replaces the far corner, so only the last point matters.
        endX = targetX;
        endY = targetY;
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        // Create rectangle with area if coords have different ordering
        float left = startX < endX ? startX : endX;
        // For example, start (30,80) dragged to (10,20) orders to left 10, top 20, right 30 and
        // bottom 80.
        float right = startX < endX ? endX : startX;
        float top = startY < endY ? startY : endY;
        float bottom = startY < endY ? endY : startY;
        RectF bounds = new RectF(left, top, right, bottom);
        // Draw rectangle outline
        canvas.drawRect(bounds, paint);
    }

    @Override
    public String toString() {
        return "rect";
    }
}
