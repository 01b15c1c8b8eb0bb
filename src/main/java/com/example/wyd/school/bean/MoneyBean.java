/*
 * One earnings or withdrawal line: add_time is a long, type an int code, and money stays text, so
 * amounts are never parsed here.
 */
package com.example.wyd.school.bean;

/** A line of the earnings and withdrawal history. */
public class MoneyBean {
    private String msg;
    private long add_time;
    private int type;
    private String money;

    public String getMsg() {
        return msg;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }
}
