/*
 * Outline ellipse inscribed in the rectangle spanned by the touch-down point and the latest
 * dragged point.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

public final class OvalShape implements Shape {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private int strokeWidth; // Width of oval outline
    private int color;

    public OvalShape(float startX, float startY, int width, int color) {
        // Start and end coincide, so an undragged oval has zero size.
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.strokeWidth = width;
        this.color = color;
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
        // Only the far corner is tracked; the start corner stays fixed.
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

        // Corners are ordered so the rectangle is valid whichever way the finger moved. For
        // example, start (50,40) and end (10,90) give left 10, top 40, right 50 and bottom 90.
        float left = startX < endX ? startX : endX;
        float right = startX < endX ? endX : startX;
        float top = startY < endY ? startY : endY;
        float bottom = startY < endY ? endY : startY;
        RectF bounds = new RectF(left, top, right, bottom);
        canvas.drawOval(bounds, paint);
    }

    @Override
    public String toString() {
        return "oval";
    }
}
