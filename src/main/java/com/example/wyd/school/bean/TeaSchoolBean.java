/*
 * Same recursive shape as SchoolBean: each node's data lists its children, so a school's data
 * holds departments and a department's data may be null.
 */
package com.example.wyd.school.bean;

import java.util.List;

/** A school and its departments, for teachers. */
public class TeaSchoolBean {
    private String id;
    private String name;
    private List<TeaSchoolBean> data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TeaSchoolBean> getData() {
        return data;
    }
}
