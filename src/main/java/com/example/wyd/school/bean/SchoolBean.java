package com.example.wyd.school.bean;

import java.util.List;

/** A school, its units and their classes: each level holds the next in data. */
public class SchoolBean {
    private String id;
    private String name;
    private List<SchoolBean> data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SchoolBean> getData() {
        return data;
    }
}
