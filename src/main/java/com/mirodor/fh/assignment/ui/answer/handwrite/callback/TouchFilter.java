/*
 * Yes-or-no test applied to each touch event before drawing.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.callback;

import android.view.MotionEvent;

public interface TouchFilter {
    boolean accepts(MotionEvent event);
}
