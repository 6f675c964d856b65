/*
 * Handles a tap in the subject picker popup. It shows the tapped name in the label, looks for a
 * Subject with exactly that name, stores its id in the HomeActivity, reloads the assignments and
 * closes the popup. When the subject list is null or no name matches, the id is set to "0" before
 * the same reload and dismiss.
 */
package com.mirodor.fh.assignment.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirodor.fh.assignment.model.Subject;

import java.util.Iterator;
import java.util.List;

final class CategoryPickerListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;
    private final List items;
    private final TextView label;
    private final List subjects;

    CategoryPickerListener(HomeActivity activity, List objectList, TextView tv, List subjects) {
        this.activity = activity;
        items = objectList;
        label = tv;
        this.subjects = subjects;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The tapped position indexes straight into items, so items must hold Strings in the
        // adapter's order.
        String item = (String) items.get(index);
        label.setText(item);
        if (subjects != null) {
            Iterator iterator = subjects.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Subject subject = (Subject) iterator.next();
                // The first Subject whose name matches wins, so a duplicate name always resolves
                // to the earlier subject.
                if (subject.getSubjectName().equals(item)) {
                    activity.subjectId = subject.getSubjectId();
                    activity.refreshAssignments();
                    activity.subjectPopup.dismiss();
                    return;
                }
            } while (true);
        } else {
            activity.subjectId = "0";
            activity.refreshAssignments();
            activity.subjectPopup.dismiss();
            return;
        }
        // Reached only when the loop runs out of subjects without finding a match.
        activity.subjectId = "0";
        activity.refreshAssignments();
        activity.subjectPopup.dismiss();
    }
}
