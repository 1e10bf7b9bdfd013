/*
 * Describes one coupon as a mutable bean that Android can write to and rebuild from a Parcel.
 * writeToParcel and the Parcel constructor handle the same eight fields in one fixed order, and
 * CREATOR hands that constructor to the platform. Points, the received flag and the two amounts
 * default to 0 or false until their setters run.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon offered on a good, in a pre-order (id is then the userCouponId) or in the points mall
 * (points is then its price).
 */
public class GoodCoupon implements Parcelable {
    private String id;
    private String name;
    //满premiseAmount减reduceAmount
    private float premiseAmount;
    private float reduceAmount;
    private String validBeginTime;
    private String validEndTime;
    /**
     * Defaults to 0 until setPoints runs.
     */
    private int points;
    //已领取
    private boolean receive;

    public GoodCoupon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Parcel data carries no field
        // names, so inserting or reordering one write shifts every later read onto the wrong
        // field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeFloat(this.premiseAmount);
        dest.writeFloat(this.reduceAmount);
        dest.writeString(this.validBeginTime);
        dest.writeString(this.validEndTime);
        dest.writeInt(this.points);
        // The flag goes out as a single byte, 1 for true and 0 for false; the reading side treats
        // any non-zero byte as true.
        dest.writeByte(this.receive ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields back in writeToParcel's order. It is protected, so outside code gets instances
     * through CREATOR or the public constructor.
     */
    protected GoodCoupon(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.premiseAmount = in.readFloat();
        this.reduceAmount = in.readFloat();
        this.validBeginTime = in.readString();
        this.validEndTime = in.readString();
        this.points = in.readInt();
        this.receive = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract: the platform calls createFromParcel to rebuild a coupon
     * and newArray to allocate arrays of them.
     */
    public static final Creator<GoodCoupon> CREATOR = new Creator<GoodCoupon>() {
        @Override
        public GoodCoupon createFromParcel(Parcel source) {
            return new GoodCoupon(source);
        }

        @Override
        public GoodCoupon[] newArray(int size) {
            return new GoodCoupon[size];
        }
    };
}
