/*
 * A Parcelable pair whose meaning depends on the constructor used. The (id, value) form leaves
 * count at 0, and the (id, count) form leaves value null. The parcel writes id, value and count in
 * that order and reads them back the same way, so both forms round-trip.
 */
package com.brinenix.hwzs.model.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain pair: a spec leaf (id, value) or a sku with its quantity (id is the skuId, count).
 */
public class Obj implements Parcelable {
    private String id;
    private String value;
    private int count;

    public Obj() {
    }

    public Obj(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public Obj(String id, int count) {
        this.id = id;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns 0 for objects built with the (id, value) or empty constructor; with no setter, count
     * changes only through construction or the parcel.
     */
    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.value);
        // count is written even when unused, so the read order stays fixed for both forms.
        dest.writeInt(this.count);
    }

    protected Obj(Parcel in) {
        this.id = in.readString();
        this.value = in.readString();
        this.count = in.readInt();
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
