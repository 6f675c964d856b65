/*
 * Caches the widgets of one assignment row: its container, five text labels, open and download
 * buttons, and a circular progress view.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.fh.assignment.ui.widget.CircleProgress;

final class AssignmentItemHolder {
    LinearLayout container;
    TextView subjectText;
    TextView typeText;
    TextView statusText;
    TextView receiveTimeText;
    TextView assignmentNameText;
    ImageButton openButton;
    ImageButton downloadButton;
    CircleProgress progress;
}
