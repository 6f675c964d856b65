/*
 * Lists the session's classes for the user to choose from, one row per class showing the class
 * name with its entrance year, and the school name. Rows are recycled through a ClassChoiceHolder
 * kept in the view tag.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.fh.assignment.R;
import com.mirodor.fh.assignment.Session;
import com.mirodor.fh.assignment.model.SchoolClass;

import java.util.List;

public final class ClassChoiceAdapter extends BaseAdapter {
    private List classes;
    private Context context;

    public ClassChoiceAdapter(Context context) {
        // The list is read from the session once here; getCount and getView use that reference.
        this.classes = Session.getInstance().getClasses();
        this.context = context;
    }

    @Override
    public final int getCount() {
        return classes.size();
    }

    @Override
    public final Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id stays with a class only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ClassChoiceHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_class_choice, null);
            holder = new ClassChoiceHolder();
            holder.classAndEntranceText = (TextView) convertView.findViewById(R.id.tv_vicc_classAndEntrance);
            holder.schoolNameText = (TextView) convertView.findViewById(R.id.tv_vicc_schoolName);
            convertView.setTag(holder);
        } else {
            holder = (ClassChoiceHolder) convertView.getTag();
        }

        SchoolClass schoolClass = (SchoolClass) classes.get(position);
        // For a class named N with entrance year Y this builds "N  (Y" followed by the
        // year_and_entrance string and ")", with two spaces before the bracket.
        String classAndEntrance = schoolClass.getClassName() + "  (" + schoolClass.getEntranceYear()
                + context.getString(R.string.year_and_entrance) + ")";
        holder.classAndEntranceText.setText(classAndEntrance);
        holder.schoolNameText.setText(schoolClass.getSchoolName());

        return convertView;
    }
}
