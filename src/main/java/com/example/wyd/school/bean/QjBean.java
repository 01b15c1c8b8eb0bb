/*
 * One leave request: star_time and end_time are longs whose unit this class does not fix, and
 * status is an int that nothing here interprets.
 */
package com.example.wyd.school.bean;

/** A leave request. */
public class QjBean {
    private String id;
    private String name;
    private long star_time;
    private long end_time;
    private String reason;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStar_time() {
        return star_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }
}
