/*
 * On a calendar pick, moves the home screen's 30-day window so it ends one day after the chosen
 * date, closes the calendar popup and reloads the assignments.
 */
package com.mirodor.fh.assignment.ui;

import android.widget.CalendarView;

final class CalendarDateListener implements CalendarView.OnDateChangeListener {

    final HomeActivity activity;

    CalendarDateListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectedDayChange(final CalendarView view, int year, int month, int day) {
        long date = view.getDate();
        // Picking the date already held in selectedDate does nothing and leaves the popup open.
        if (activity.selectedDate != date) {
            activity.selectedDate = date;
            activity.rangeEnd = activity.selectedDate + 24 * 60 * 60 * 1000;
            activity.rangeStart = activity.rangeEnd - 24L * 60 * 60 * 1000 * 30;
            activity.calendarPopup.dismiss();
            activity.refreshAssignments();
        }
    }
}
