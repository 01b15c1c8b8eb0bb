package com.example.wyd.school.bean;

/** A major or department page. */
public class XueyuanBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
