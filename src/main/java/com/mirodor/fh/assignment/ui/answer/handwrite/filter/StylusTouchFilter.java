/*
 * Accepts an event only when it has a device whose source flags include every bit of 259; events
 * without a device are rejected.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite.filter;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.mirodor.fh.assignment.ui.answer.handwrite.callback.TouchFilter;

public final class StylusTouchFilter implements TouchFilter {
    @Override
    public final boolean accepts(MotionEvent event) {
        InputDevice device = event.getDevice();
        return device != null && (device.getSources() & 259) == 259;
    }
}
