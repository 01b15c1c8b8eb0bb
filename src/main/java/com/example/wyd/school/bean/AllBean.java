/*
 * Read-only record of one recruitment listing, used for full-time jobs and also for fairs and
 * exams. No constructor or setter assigns a field, so each keeps its default (null, or 0 for sex
 * and is_sc) unless set reflectively, as a JSON mapper matching these names would. PartBean
 * carries most of the same keys but adds lang and type and lacks tips, desc and is_sc.
 */
package com.example.wyd.school.bean;

import java.util.List;

/** A full-time job (also a fair or an exam of the recruitment lists). */
public class AllBean {
    private String id;
    private String eid;
    private String logo;
    private String name;
    private String gname;
    private String money;
    private String num;
    private int sex;
    private String s_t;
    private String e_t;
    private String addr;
    private String user;
    private String phone;
    private String content;
    private List<String> tips;
    private String desc;
    private int is_sc;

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

    /**
     * Hands back the stored list itself, not a copy, and null when nothing filled it.
     */
    public List<String> getTips() {
        return tips;
    }

    public String getDesc() {
        return desc;
    }

    public int getIs_sc() {
        return is_sc;
    }
}
