/*
 * Caches a class choice row's two text views so recycled rows skip the lookups.
 */
package com.mirodor.fh.assignment.ui.adapter;

import android.widget.TextView;

final class ClassChoiceHolder {
    TextView classAndEntranceText;
    TextView schoolNameText;
}
