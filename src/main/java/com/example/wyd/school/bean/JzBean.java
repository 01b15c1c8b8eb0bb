/*
 * Holds the part-time CV as nine text fields; birth, height and weight are strings too, so any
 * parsing or units are the reader's concern. With no setters or constructor, every field is null
 * until filled reflectively.
 */
package com.example.wyd.school.bean;

/** The part-time CV. */
public class JzBean {
    private String image;
    private String name;
    private String birth;
    private String height;
    private String weight;
    private String sex;
    private String identity;
    private String health;
    private String qq;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getBirth() {
        return birth;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getSex() {
        return sex;
    }

    public String getIdentity() {
        return identity;
    }

    public String getHealth() {
        return health;
    }

    public String getQq() {
        return qq;
    }
}
