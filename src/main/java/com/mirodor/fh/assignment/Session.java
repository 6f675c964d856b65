/*
 * Keeps one process-wide holder of the signed-in user's state: id, name, token, offline flag, the
 * selected class, and lists of classes and subjects. Callers reach it only through getInstance,
 * which creates it on first use. The lists start empty and are handed out as the same live
 * objects, so callers change them in place.
 */
package com.mirodor.fh.assignment;

import com.mirodor.fh.assignment.model.SchoolClass;
import com.mirodor.fh.assignment.model.Subject;

import java.util.ArrayList;
import java.util.List;

public class Session {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance made by
     * another thread.
     */
    private static volatile Session instance = null;
    private boolean offline;
    private String token;
    private SchoolClass selected;
    private String userId = "";
    private String userName = "";
    private List<SchoolClass> classes = new ArrayList<SchoolClass>();
    private List<Subject> subjects = new ArrayList<Subject>();

    private Session() {
    }

    public static Session getInstance() {
        if (instance == null) {
            synchronized (Session.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building its own Session.
                if (instance == null) {
                    instance = new Session();
                }
            }
        }
        return instance;
    }

    public final synchronized void setSelected(SchoolClass selected) {
        this.selected = selected;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setOffline(boolean offline) {
        this.offline = offline;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }

    public final List<SchoolClass> getClasses() {
        return this.classes;
    }

    public final synchronized SchoolClass getSelected() {
        return this.selected;
    }

    public final synchronized List<Subject> getSubjects() {
        return this.subjects;
    }

    public final boolean isOffline() {
        return this.offline;
    }
}
