/*
 * A chat group's id and name, both read-only text.
 */
package com.example.wyd.school.bean;

/** A chat group. */
public class QunBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
