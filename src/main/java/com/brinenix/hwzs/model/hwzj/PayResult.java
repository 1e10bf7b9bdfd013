/*
 * Packs the outcome of a payment into a Parcelable so it can be put in an Intent or Bundle. Two
 * boolean flags and three values cross the parcel in one fixed order. Fields a given kind of
 * result does not use keep their defaults: false, 0 or null.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What PayResultActivity shows: a cash payment (amount, orderId) or a points exchange (points).
 */
public class PayResult implements Parcelable {
    /**
     * False by default, so a result built with the no-arg constructor reads as failed until
     * setSuccess(true) is called.
     */
    private boolean success;
    private boolean fromPoints;
    private float amount;
    private String orderId;
    private int points;

    public PayResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFromPoints() {
        return fromPoints;
    }

    public void setFromPoints(boolean fromPoints) {
        this.fromPoints = fromPoints;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both flags go out as single bytes before the other values. The constructor reads the
        // same positions, so the order of these five writes must not change.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromPoints ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.amount);
        dest.writeString(this.orderId);
        dest.writeInt(this.points);
    }

    protected PayResult(Parcel in) {
        // Any non-zero byte reads as true, matching the 1/0 written in writeToParcel.
        this.success = in.readByte() != 0;
        this.fromPoints = in.readByte() != 0;
        this.amount = in.readFloat();
        this.orderId = in.readString();
        this.points = in.readInt();
    }

    /**
     * Parcelable contract entry point that the platform uses to rebuild results and allocate
     * arrays of them.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
