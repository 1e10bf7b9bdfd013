/*
 * Plain data holder for a coupon, filled and read through accessors. It is not Parcelable.
 * couponCode, couponId and couponType can be set but have no getters here.
 */
package com.brinenix.hwzs.model.comm;

/**
 * A coupon the user holds. status: "0" unused, "1" used, "2" expired.
 */
public class Coupon {
    private int couponCode;
    private String couponId;
    private String couponType;
    private String name;
    /**
     * The status is kept as a String, so it is compared with "0", "1" and "2" as text, not as
     * numbers.
     */
    private String status;
    //满premiseAmount减reduceAmount
    private float premiseAmount;
    /**
     * Worked example: premiseAmount 100 and reduceAmount 10 read as 满100减10, so a qualifying 120
     * order would drop to 110.
     */
    private float reduceAmount;
    /**
     * Both validity bounds are stored as the raw strings given; nothing here parses or compares
     * them.
     */
    private String validBeginTime;
    private String validEndTime;

    public void setCouponCode(int couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getPremiseAmount() {
        return premiseAmount;
    }

    public void setPremiseAmount(float premiseAmount) {
        this.premiseAmount = premiseAmount;
    }

    public float getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(float reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public String getValidBeginTime() {
        return validBeginTime;
    }

    public void setValidBeginTime(String validBeginTime) {
        this.validBeginTime = validBeginTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }
}
