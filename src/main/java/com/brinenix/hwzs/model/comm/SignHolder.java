/*
 * Data holder for one month of sign-in: the exchange sku id, whether today is signed, the total
 * points, this month's sign-in count and the list of signed dates.
 */
package com.brinenix.hwzs.model.comm;

import java.util.List;

/**
 * The sign-in state of a month. recordList holds the signed dates as "yyyy-MM-dd".
 */
public class SignHolder {
    private String exchangeSkuId;
    private boolean todayIsSign;
    //总积分
    private int points;
    //本月签到天数
    private int signCount;
    /**
     * signCount is stored separately and is not derived from this list. The list is null until
     * setRecordList is called.
     */
    private List<String> recordList;

    public String getExchangeSkuId() {
        return exchangeSkuId;
    }

    public void setExchangeSkuId(String exchangeSkuId) {
        this.exchangeSkuId = exchangeSkuId;
    }

    public boolean isTodayIsSign() {
        return todayIsSign;
    }

    public void setTodayIsSign(boolean todayIsSign) {
        this.todayIsSign = todayIsSign;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public List<String> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<String> recordList) {
        this.recordList = recordList;
    }
}
