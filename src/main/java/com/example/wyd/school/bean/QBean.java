/*
 * A circle post with its likes and replies, read-only except for the reply setters. It is
 * Serializable so a whole post, lists included, can go into an Intent; that needs every list
 * element to be Serializable too, which is why both nested classes implement it. zan, hf and click
 * are kept as text.
 */
package com.example.wyd.school.bean;

import java.io.Serializable;
import java.util.List;

/** A circle post with its likes and replies; travels in an Intent. */
public class QBean implements Serializable {
    private String id;
    private String uid;
    private String portrait;
    private String name;
    private String specialty;
    private String classname;
    private String content;
    private long add_time;
    private String zan;
    private String hf;
    private String click;
    private String image;
    /**
     * Both lists are written along with the post when it is serialized; each is whatever list was
     * set reflectively, or null.
     */
    private List<ZanInfoBean> zanInfo;
    private List<HfInfoBean> hfInfo;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getName() {
        return name;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getClassname() {
        return classname;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getZan() {
        return zan;
    }

    public String getHf() {
        return hf;
    }

    public String getClick() {
        return click;
    }

    public String getImage() {
        return image;
    }

    public List<ZanInfoBean> getZanInfo() {
        return zanInfo;
    }

    public List<HfInfoBean> getHfInfo() {
        return hfInfo;
    }

    /**
     * Dropping Serializable here would make serializing any post with a non-empty zanInfo throw
     * NotSerializableException.
     */
    public static class ZanInfoBean implements Serializable {
        private String uname;

        public String getUname() {
            return uname;
        }
    }

    /**
     * Must stay Serializable for the same reason as ZanInfoBean; unlike the rest of QBean, its
     * setters let a reply's uname, content, cname and type be changed after it is built.
     */
    public static class HfInfoBean implements Serializable {
        private String id;
        private String uname;
        private String content;
        private String cname;
        private int type;

        public String getId() {
            return id;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
