/*
 * Sets up process-wide state when the application starts: screen dimensions as a long and a short
 * side, the assignment repository and an empty downloads list, all in static fields the rest of
 * the app reads. Before onCreate runs, the getters return null and the screen fields 0.
 */
package com.mirodor.fh.assignment.common;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.mirodor.fh.assignment.db.AssignmentRepository;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static AssignmentRepository repository;
    private static List downloads;
    public static int screenSize;
    public static int screenShortSide;
    public static int screenLongSide;
    public static int scaledScreenSize;

    public static AssignmentRepository getRepository() {
        return repository;
    }


    public static List getDownloads() {
        return downloads;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        int width = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // In landscape both sides are used as measured; in portrait 48 is first added to the
        // height, which then becomes the long side.
        if (width > height) {
            MyApplication.screenLongSide = width;
            MyApplication.screenShortSide = height;
        } else {
            height += 48;
            MyApplication.screenLongSide = height;
            MyApplication.screenShortSide = width;
        }
        MyApplication.screenSize = MyApplication.screenLongSide;
        // A long side of 1280 gives 1280 / 0.7070707 ≈ 1810.3, truncated to 1810.
        MyApplication.scaledScreenSize = (int) (MyApplication.screenLongSide / 0.7070707f);

        repository = new AssignmentRepository(this);
        downloads = new ArrayList();
    }
}
