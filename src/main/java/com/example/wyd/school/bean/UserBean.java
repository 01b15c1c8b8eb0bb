/*
 * The user record shared by login, profiles and people lists. It is Serializable so it can travel
 * in Intents and Bundles, as XjFragment's list of users does; token and both openid fields go
 * along with it. Apart from setStatus every field is read-only and set only reflectively, leaving
 * null or 0 where a key is absent.
 */
package com.example.wyd.school.bean;

import java.io.Serializable;

/** A user as the backend sends it (login, profiles, lists of people). */
public class UserBean implements Serializable {
    private String id;
    /**
     * role, is_rz and type are int codes, while status and sex are text; nothing in this class
     * maps them to meanings.
     */
    private int role;
    private String mid;
    private String sid;
    private String cid;
    private String name;
    private String phone;
    private String portrait;
    private String autograph;
    private long add_time;
    private String status;
    private String wopenid;
    private String qopenid;
    private String school;
    private String classname;
    private String specialty;
    private String token;
    private String logo;
    private int is_rz;
    private String sex;
    private String birth;
    private String addr;
    private String fid;
    private int type;

    public String getId() {
        return id;
    }

    public int getRole() {
        return role;
    }

    public String getMid() {
        return mid;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getAutograph() {
        return autograph;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one field that code can change after the user is built.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getWopenid() {
        return wopenid;
    }

    public String getQopenid() {
        return qopenid;
    }

    public String getSchool() {
        return school;
    }

    public String getClassname() {
        return classname;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getToken() {
        return token;
    }

    public String getLogo() {
        return logo;
    }

    public int getIs_rz() {
        return is_rz;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddr() {
        return addr;
    }

    public String getFid() {
        return fid;
    }

    public int getType() {
        return type;
    }
}
