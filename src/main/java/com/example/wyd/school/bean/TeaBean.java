/*
 * One teacher's picture, name and text for the famous-teachers list; plain getters, not
 * Serializable.
 */
package com.example.wyd.school.bean;

/** A teacher of the famous-teachers page. */
public class TeaBean {
    private String image;
    private String name;
    private String content;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
