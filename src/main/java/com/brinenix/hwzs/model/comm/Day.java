package com.brinenix.hwzs.model.comm;

/**
 * A cell of the sign-in calendar. tag "empty" marks a blank cell before day 1.
 */
public class Day {
    private String tag;
    //yyyy-MM-dd
    private String date;
    private int day;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
