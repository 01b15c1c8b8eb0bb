/*
 * One read-only shape for both lost-and-found and flea-market posts; add_time is a long, while
 * images is a single string.
 */
package com.example.wyd.school.bean;

/** A lost-and-found or flea-market post. */
public class LFBean {
    private String uid;
    private String portrait;
    private String name;
    private String info;
    private long add_time;
    private String images;
    private String content;
    private String phone;
    /**
     * The tests store a lost-and-found post made with the second radio button as type 2, labelled
     * 寻物, and a flea-market post as type 0, whose label is hidden.
     */
    private int type;

    public String getUid() {
        return uid;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getImages() {
        return images;
    }

    public String getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }
}
