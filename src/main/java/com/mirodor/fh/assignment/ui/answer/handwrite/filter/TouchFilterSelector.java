/*
 * Holds one TouchFilter, chosen once at construction from Build.MODEL. A case-insensitive match
 * against the fixed list of model names gets the device-source check. Every other model gets the
 * filter that rejects all events, so stylus-only mode blocks drawing there. accepts only
 * delegates.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.filter;

import android.os.Build;
import android.view.MotionEvent;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.TouchFilter;

// Picks a touch filter by device model.
public final class TouchFilterSelector {
    private TouchFilter filter;

    public TouchFilterSelector() {
        String model = Build.MODEL;
        if (model.equalsIgnoreCase("ThinkPad Tablet") ||
                model.equalsIgnoreCase("GT-N7000") ||
                model.equalsIgnoreCase("GT-N8010") ||
                model.equalsIgnoreCase("GT-N8000") ||
                model.equalsIgnoreCase("GT-N5110") ||
                model.equalsIgnoreCase("GT-N5100")
        ) {
            filter = new StylusTouchFilter();
        } else {
            filter = new NoTouchFilter();
        }
    }

    public final boolean accepts(MotionEvent event) {
        return filter.accepts(event);
    }
}
