/* Stand-in for Baidu location com.baidu.location.BDLocation. */
package com.baidu.location;

/**
 * One fix: its type, and the city it lies in when an address was asked for.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final String mCity;
    private final String mCityCode;

    BDLocation(int locType, String city, String cityCode) {
        mLocType = locType;
        mCity = city;
        mCityCode = cityCode;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
