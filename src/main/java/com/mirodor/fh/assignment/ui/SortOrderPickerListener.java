/*
 * Handles a tap in the status popup. It shows the tapped text in the label and maps the tapped
 * position to a status code on HomeActivity. It then reloads the assignments and closes the popup.
 */
package com.mirodor.fh.assignment.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class SortOrderPickerListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;
    private final TextView label;
    private final List items;

    SortOrderPickerListener(HomeActivity activity, TextView textView, List objectList) {
        this.activity = activity;
        label = textView;
        items = objectList;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The cast needs every item to be a CharSequence.
        label.setText((CharSequence) items.get(index));
        // Positions map 0→"0", 1→"2", 2→"3" and 3→"1", and any other position falls back to "0".
        // The popup list order must follow this table.
        switch (index) {
            default:
                activity.statusType = "0";
                break;

            case 0:
                activity.statusType = "0";
                break;

            case 1:
                activity.statusType = "2";
                break;

            case 2:
                activity.statusType = "3";
                break;

            case 3:
                activity.statusType = "1";
                break;
        }
        activity.refreshAssignments();
        activity.statusPopup.dismiss();
    }
}
