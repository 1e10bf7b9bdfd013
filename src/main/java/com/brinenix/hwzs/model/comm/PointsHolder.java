/*
 * Pairs the current point total with its PointRecord entries; recordList stays null until
 * setRecordList is called.
 */
package com.brinenix.hwzs.model.comm;

import java.util.List;

/**
 * The user's point balance and its history.
 */
public class PointsHolder {
    private int total;
    private List<PointRecord> recordList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PointRecord> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<PointRecord> recordList) {
        this.recordList = recordList;
    }
}
