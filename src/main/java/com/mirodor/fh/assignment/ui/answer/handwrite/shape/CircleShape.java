package com.mirodor.fh.assignment.ui.answer.handwrite.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

/**
 * A circle dragged out from a fixed start point. lineTo only moves the end point, so the shape
 * always follows the latest drag position.
 */
public final class CircleShape implements Shape {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private int strokeWidth; // Width of circle outline
    private int color;

    public CircleShape(float startX, float startY, int width, int color) {
        this.startX = startX;
        this.startY = startY;
        // End begins at start, so a draw before any move has radius 0.
        this.endX = startX;
        this.endY = startY;
        this.strokeWidth = width;
        this.color = color;
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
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

        // The circle fills the square whose side is the shorter side of the drag, anchored at the
        // start point: start (0,0) and end (30,-10) give centre (5,-5) and radius 5.
        float side = Math.min(Math.abs(endX - startX), Math.abs(endY - startY));
        // signum puts the centre on the side the drag went. With no drag on an axis it gives 0,
        // and the centre stays on the start.
        float centerX = startX + Math.signum(endX - startX) * side / 2;
        float centerY = startY + Math.signum(endY - startY) * side / 2;
        canvas.drawCircle(centerX, centerY, side / 2, paint);
    }

    @Override
    public String toString() {
        return "circle";
    }
}
