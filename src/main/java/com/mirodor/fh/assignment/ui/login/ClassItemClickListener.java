/*
 * Handles a tap on a class in the class-choice list. A class whose role is anything other than "0"
 * is refused with a toast and the online login form is shown again. A class with role "0" becomes
 * the session's selected class, is flagged as default and written to the local store, and the home
 * screen then replaces the login screen.
 */
package com.mirodor.fh.assignment.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.ui.HomeActivity;

final class ClassItemClickListener implements AdapterView.OnItemClickListener {
    final LoginActivity activity;

    ClassItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        // The tapped position is used directly as an index into the activity's classList.
        SchoolClass classInfo = (SchoolClass) activity.classList.get(position);

        if (!classInfo.getClassRole().equals("0")) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.role_error_info),
                    Toast.LENGTH_SHORT).show();
            activity.setLoginMode(true);
        } else {
            activity.session.setSelected(classInfo);
            // The flag is set before toContentValues is called, so the values written to the store
            // include it; selectDefaultClass reads that stored flag on the next online login.
            classInfo.setDefault(true);
            activity.localStore.updateUserClass(classInfo.toContentValues(), classInfo.getUserId(),
                    classInfo.getClassId());
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
