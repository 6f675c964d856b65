package com.mirodor.fh.assignment.ui.widget;

/**
 * Callback for an action on a widget
 */
public interface WidgetAction {
    /**
     * Performs the action
     */
    void perform();
}
