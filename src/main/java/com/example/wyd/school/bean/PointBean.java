/*
 * Serves both an attendance day and a student row, so on one instance the fields that the other
 * shape uses stay null or 0. add_time is a String here, unlike the long of the other beans.
 */
package com.example.wyd.school.bean;

/** A day of attendance, or a student in an attendance list. */
public class PointBean {
    private long d_time;
    private int status;
    private String add_time;
    private String uid;
    private String sid;
    private String name;
    private String portrait;

    public long getD_time() {
        return d_time;
    }

    public int getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
