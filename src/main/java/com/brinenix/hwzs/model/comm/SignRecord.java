/*
 * Data holder for one sign-in entry: user id, sign time string and "yyyy-MM-dd" day string. userId
 * can be set but has no getter here.
 */
package com.brinenix.hwzs.model.comm;

/**
 * One sign-in of the month; date is "yyyy-MM-dd".
 */
public class SignRecord {
    private String userId;
    private String signTime;
    private String date;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
