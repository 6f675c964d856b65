package com.mirodor.fh.assignment;

import com.mirodor.fh.assignment.model.SchoolClass;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static volatile Session instance = null;
    private boolean loggedIn;
    private String token;
    private SchoolClass selected;
    private String userId = "";
    private String classId = "";
    private List assignments = new ArrayList();
    private List pending = new ArrayList();

    private Session() {
    }

    public static Session getInstance() {
        if (instance == null) {
            synchronized (Session.class) {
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

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setClassId(String classId) {
        this.classId = classId;
    }

    public final String getClassId() {
        return this.classId;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }

    public final List getAssignments() {
        return this.assignments;
    }

    public final synchronized SchoolClass getSelected() {
        return this.selected;
    }

    public final synchronized List getPending() {
        return this.pending;
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }
}
