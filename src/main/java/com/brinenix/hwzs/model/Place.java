/*
 * Mutable holder for a region's code, name and owning province, filled through setters or the
 * two-argument constructor. It passes between components as a Parcelable that writes code, name
 * and province in one fixed order and reads them back in the same order.
 */
package com.brinenix.hwzs.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An administrative region (province, city or county) with its region code.
 */
public class Place implements Parcelable {
    private String code;
    private String name;
    //所属省
    private String province;

    public Place() {
    }

    /**
     * Leaves province null; only setProvince fills it.
     */
    public Place(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * A place needs both a code and a name.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a Place built with the empty constructor
        // is invalid; province is not checked.
        return !TextUtils.isEmpty(code) && !TextUtils.isEmpty(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor below, so a new field goes at the same
        // position in both.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.province);
    }

    protected Place(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.province = in.readString();
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
