/*
 * Read-only part-time job: the AllBean keys plus lang and type, but without tips, desc or is_sc.
 * Fields are only set reflectively, so an absent key leaves null, or 0 for sex.
 */
package com.example.wyd.school.bean;

/** A part-time job. */
public class PartBean {
    private String id;
    private String eid;
    private String logo;
    private String name;
    private String gname;
    private String money;
    private String lang;
    /**
     * Unlike the int type of LFBean and UserBean, this type is text, so compare it with equals,
     * not as a number.
     */
    private String type;
    private String num;
    /**
     * sex is an int here but a String in JzBean and UserBean.
     */
    private int sex;
    private String s_t;
    private String e_t;
    private String addr;
    private String user;
    private String phone;
    private String content;

    public String getId() {
        return id;
    }

    public String getEid() {
        return eid;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getGname() {
        return gname;
    }

    public String getMoney() {
        return money;
    }

    public String getLang() {
        return lang;
    }

    public String getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

    public int getSex() {
        return sex;
    }

    public String getS_t() {
        return s_t;
    }

    public String getE_t() {
        return e_t;
    }

    public String getAddr() {
        return addr;
    }

    public String getUser() {
        return user;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }
}
