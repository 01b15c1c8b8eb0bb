/*
 * Read-only article or notice. It must stay Serializable because TongzhiFragment puts an ArrayList
 * of these into its arguments Bundle, and writing that list writes each element.
 */
package com.example.wyd.school.bean;

import java.io.Serializable;

/** An article or notice of a list. */
public class NewsBean implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * TongzhiFragment sends this link, not content, as HtmlActivity's content extra.
     */
    private String link;
    private String bm;
    private long add_time;
    private String click;
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getBm() {
        return bm;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getClick() {
        return click;
    }

    public String getImage() {
        return image;
    }
}
