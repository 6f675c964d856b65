/*
 * Touch-built figure: lineTo takes each point, draw paints it.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.callback;

import android.graphics.Canvas;

public interface Shape {

    void lineTo(float targetX, float targetY);

    void draw(Canvas canvas);
}
