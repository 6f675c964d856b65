/*
 * Records one eraser stroke as a chain of smoothed curve segments and draws it with a clearing
 * transfer mode, so the pixels under the stroke are wiped rather than painted over. The
 * constructor fixes the start point and width, each lineTo extends the path, and draw can run
 * again after every move.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.eraser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.Shape;

/**
 * Clears the strokes under a free-hand path; PaintView draws it straight into the stroke bitmap
 * while the finger moves.
 */
public final class EraserShape implements Shape {
    private Path path;
    private float currentX;
    private float currentY;

    private int size;   // Width of the erased path

    public EraserShape(float startX, float startY, int size) {
        path = new Path();
        this.size = size;
        currentX = startX;
        currentY = startY;
        path.moveTo(startX, startY);
    }

    @Override
    public final void lineTo(float targetX, float targetY) {
        // The last touched point becomes the control point and the curve ends halfway to the new
        // point, so the path always trails the finger by half a segment. From (0,0), lineTo(10,0)
        // adds a curve ending at (5,0), and a following lineTo(10,10) curves through the control
        // (10,0) to end at (10,5).
        path.quadTo(currentX, currentY, (currentX + targetX) / 2, (currentY + targetY) / 2);
        currentX = targetX;
        currentY = targetY;
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(size);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        // CLEAR sets the covered destination pixels to fully transparent, so the erased area shows
        // whatever lies under the canvas's bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, paint);
    }

    @Override
    public String toString() {
        return "eraser";
    }
}
