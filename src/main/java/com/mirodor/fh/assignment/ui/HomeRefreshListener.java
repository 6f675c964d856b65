/*
 * Lets a widget action trigger the HomeActivity's assignment reload through the WidgetAction
 * callback.
 */
package com.mirodor.fh.assignment.ui;

import com.mirodor.fh.assignment.ui.widget.WidgetAction;

final class HomeRefreshListener implements WidgetAction {
    final HomeActivity activity;

    HomeRefreshListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void perform() {
        activity.refreshAssignments();
    }
}
