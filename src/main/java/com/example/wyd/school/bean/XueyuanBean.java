/*
 * A major's title and HTML body; Serializable because Zs_01Fragment stores a list of them in its
 * arguments.
 */
package com.example.wyd.school.bean;

import java.io.Serializable;

/** A major or department page. */
public class XueyuanBean implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
