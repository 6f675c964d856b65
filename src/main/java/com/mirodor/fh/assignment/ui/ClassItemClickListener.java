/*
 * On a tap, stores the class as the session's selected class, opens HomeActivity and finishes the
 * chooser so Back does not return to it.
 */
package com.mirodor.fh.assignment.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.fh.assignment.model.SchoolClass;

final class ClassItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseClassActivity activity;

    ClassItemClickListener(final ChooseClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // position indexes activity.classes directly, so adapter rows must follow that list's
        // order.
        SchoolClass schoolClass = activity.classes.get(position);
        activity.session.setSelected(schoolClass);
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
