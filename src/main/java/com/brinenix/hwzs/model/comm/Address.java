/*
 * Holds one address record: owner, recipient, region names, detail line, postal code and default
 * flag. It formats the record three ways. getAddressSimple spaces the non-empty region parts,
 * getAddressSimple2 runs them together, and getAddress adds the detail line to getAddressSimple2.
 * All three read null parts as "" through text(), so none of them prints "null". The object passes
 * between components as a Parcelable.
 */
package com.brinenix.hwzs.model.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping address of the user. The same class holds the user's own address (province, city,
 * county and detail only).
 */
public class Address implements Parcelable {
    private String id;
    private String userId;
    //收货人,电话
    private String name;
    private String telNum;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String detailInfo;
    private String postalCode;
    //默认地址
    private boolean def;

    public Address() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    /**
     * The whole address on one line, as listed: "广东省深圳市南山区科技路1号".
     */
    public String getAddress() {
        // Nulls become "", so with only cityName "深圳市" and detailInfo "1号" set the result is
        // "深圳市1号"; with every part null it is "".
        return getAddressSimple2() + text(detailInfo);
    }

    /**
     * Province, city and county apart: "广东省 深圳市 南山区". Empty parts are left out.
     */
    public String getAddressSimple() {
        StringBuilder sb = new StringBuilder();
        // Trace: province "广东省", city null, county "南山区"; the null city is skipped and a space is
        // added only before 南山区, giving "广东省 南山区".
        for (String part : new String[]{provinceName, cityName, countyName}) {
            // text() maps null to "", so this check skips both null and empty parts; a part made
            // only of spaces is kept.
            if (text(part).isEmpty()) continue;
            // A separator is added only when something is already in the builder, so the result
            // has no leading space and no doubled separator from skipped parts.
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Province, city and county run together, the line above the detail address: "广东省深圳市南山区".
     */
    public String getAddressSimple2() {
        // Nothing is skipped and no separator is added; empty parts simply add nothing, so "广东省",
        // null and "南山区" give "广东省南山区".
        return text(provinceName) + text(cityName) + text(countyName);
    }

    /**
     * Null-to-empty helper shared by the three formatters; it does not trim.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the ten fields must match the Parcel constructor; def travels as a single
        // byte, 1 or 0.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.telNum);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.countyName);
        dest.writeString(this.detailInfo);
        dest.writeString(this.postalCode);
        dest.writeByte(this.def ? (byte) 1 : (byte) 0);
    }

    protected Address(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.telNum = in.readString();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.countyName = in.readString();
        this.detailInfo = in.readString();
        this.postalCode = in.readString();
        this.def = in.readByte() != 0;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
