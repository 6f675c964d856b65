/*
 * Fixed storage locations under the external storage root, set once when the class loads;
 * downloadDir and answerDir sit inside assignmentDir, which CommonUtils extends per user and
 * assignment.
 */
package com.mirodor.fh.assignment.common;

import android.os.Environment;

public final class StoragePaths {

    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String assignmentDir = externalStorageRoot + "/ClassMate/assignment";
    public static final String downloadDir = externalStorageRoot + "/ClassMate/assignment/download";
    public static final String answerDir = externalStorageRoot + "/ClassMate/assignment/answer";

}
