package com.mirodor.fh.assignment.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.model.SchoolClass;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    ListItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The clicked position indexes straight into the session's class list, so the adapter
        // must list the same items in the same order, and every element must be a SchoolClass.
        SchoolClass schoolClass = Session.getInstance().getClasses().get(index);
        activity.switchClass(schoolClass);
    }
}
