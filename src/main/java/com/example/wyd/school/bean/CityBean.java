package com.example.wyd.school.bean;

/** A city, or a job category of the recruitment filters. */
public class CityBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
