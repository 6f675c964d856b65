/*
 * Outline square dragged from the touch-down point. draw cuts the longer side of the dragged
 * rectangle to the shorter one's length, keeps the drag direction, and strokes the result.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

public final class SquareShape implements Shape {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private int strokeWidth;   // Width of line
    private int color;

    /**
     * Zero-size square at the origin with zero width and color.
     */
    public SquareShape() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    public SquareShape(float startX, float startY, int width, int color) {
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.strokeWidth = width;
        this.color = color;
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
        // Stores the raw point; the square correction happens only in draw.
        endX = targetX;
        endY = targetY;
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setColor(color);
        // draw overwrites endX and endY with the corrected corner, and that corner stays until the
        // next lineTo.
        paint.setStrokeWidth(strokeWidth);
        //方向：1. 起始坐标Y>终点Y 且 起始坐标X > 终点X；
        //     2. 起始坐标Y<终点Y 且 起始坐标X < 终点X；
        if (endY > startY && endX > startX || endY < startY && endX < startX) {
            //以上两种情况根据长宽差值大小计算终点坐标
            if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
                // Same-direction drag: the longer side takes the shorter one's signed length. For
                // example, start (0,0) and end (30,10) give endX 10.
                endX = startX + endY - startY;
            } else {
                endY = startY + endX - startX;
            }
        } else {
            //其余情况根据长宽差值大小计算终点坐标
            if (Math.abs(endX - startX) > Math.abs(endY - startY)) {
                // Opposite directions or a zero offset: the sign flips so the longer side keeps
                // its direction. For example, (0,0) to (30,-10) gives end (10,-10), while a pure
                // drag to (0,20) collapses to zero size.
                endX = startX + startY - endY;
            } else {
                endY = startY + startX - endX;
            }
        }
        // 根据起始坐标和更正过后的结束坐标进行绘制。
        // Create rectangle with area if coords have different ordering
        float left = startX < endX ? startX : endX;
        float right = startX < endX ? endX : startX;
        float top = startY < endY ? startY : endY;
        float bottom = startY < endY ? endY : startY;
        RectF bounds;
        // Trims the wider side to the shorter from the top-left corner. The corners (0,-10) and
        // (10,0) are already square and take the else branch with height 10.
        if (Math.abs(right - left) > Math.abs(bottom - top)) {
            bounds = new RectF(left, top, left + bottom - top, bottom);
        } else {
            bounds = new RectF(left, top, right, top + right - left);
        }
        // Draw rectangle outline
        canvas.drawRect(bounds, paint);
    }

    @Override
    public String toString() {
        return "rect";
    }
}
