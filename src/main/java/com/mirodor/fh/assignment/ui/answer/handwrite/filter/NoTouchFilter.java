/*
 * Rejects every event, so stylus-only mode ignores all touches wherever this filter is chosen.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.filter;

import android.view.MotionEvent;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.TouchFilter;

public final class NoTouchFilter implements TouchFilter {
    @Override
    public final boolean accepts(MotionEvent event) {
        return false;
    }
}
