/*
 * Fills and shows the assignment detail dialog when a list row is tapped. It reads the Assignment
 * stored as a tag on the row view and writes its name, limit time, start time and finish time into
 * HomeActivity's text views. A stored value of "0" shows the not_set text instead.
 */
package com.mirodor.fh.assignment.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.common.CommonUtils;
import com.mirodor.fh.assignment.model.Assignment;

import java.util.Locale;

final class TagDetailClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    TagDetailClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The adapter must set this tag under R.id.tv_vila_name when it binds each row. A missing
        // tag yields null, and the next line fails.
        Assignment assignment = (Assignment) view.getTag(R.id.tv_vila_name);
        activity.nameText.setText(assignment.getAssignmentName());
        if (!assignment.getLimitTime().equals("0"))
            if (Locale.ENGLISH.getLanguage().equals(activity.getResources().getConfiguration().locale.getLanguage())) {
                activity.limitTimeText.setText(assignment.getLimitTime() + " min");
            } else {
                activity.limitTimeText.setText(assignment.getLimitTime() + "\u5206\u949F");
            }
        else {
            activity.limitTimeText.setText(activity.getString(R.string.not_set));
        }
        // times are stored in seconds; "000" turns them into milliseconds
        String startTime = assignment.getStartTime();
        // Appending "000" turns seconds into milliseconds, so "1500" becomes "1500000" before
        // formatting.
        if (!startTime.equals("0"))
            activity.startTimeText.setText(CommonUtils.formatTimestamp(startTime + "000"));
        else
            activity.startTimeText.setText(activity.getString(R.string.not_set));
        String finishTime = assignment.getFinishTime();
        if (!finishTime.equals("0"))
            activity.finishTimeText.setText(CommonUtils.formatTimestamp(finishTime + "000"));
        else
            activity.finishTimeText.setText(R.string.not_set);
        // The dialog is shown only after every field has been filled.
        activity.assignmentInfoDialog.show();
    }
}
