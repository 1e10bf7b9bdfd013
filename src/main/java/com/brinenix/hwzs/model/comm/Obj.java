package com.brinenix.hwzs.model.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain pair: a spec leaf (s0 id, s1 value) or a sku with its quantity (s0 skuId, i0 count).
 */
public class Obj implements Parcelable {
    private String s0;
    private String s1;
    private int i0;

    public Obj() {
    }

    public Obj(String s0, String s1) {
        this.s0 = s0;
        this.s1 = s1;
    }

    public Obj(String s0, int i0) {
        this.s0 = s0;
        this.i0 = i0;
    }

    public String getS0() {
        return s0;
    }

    public void setS0(String s0) {
        this.s0 = s0;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public int getI0() {
        return i0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.s0);
        dest.writeString(this.s1);
        dest.writeInt(this.i0);
    }

    protected Obj(Parcel in) {
        this.s0 = in.readString();
        this.s1 = in.readString();
        this.i0 = in.readInt();
    }

    public static final Creator<Obj> CREATOR = new Creator<Obj>() {
        @Override
        public Obj createFromParcel(Parcel source) {
            return new Obj(source);
        }

        @Override
        public Obj[] newArray(int size) {
            return new Obj[size];
        }
    };
}
