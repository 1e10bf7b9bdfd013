/*
 * Keeps one chosen place as a code and name pair in a private preferences file and reads it back,
 * falling back to a fixed default place whenever either stored value is missing or empty.
 */
package com.brinenix.hwzs.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.Place;

/**
 * 省市级别缓存，默认为北京的省市
 */
public class LocationCache {
    private static final String SP_NAME = "location";
    private static final String KEY_PLACE_CODE = "place_code";
    private static final String KEY_PLACE_NAME = "place_name";

    private static SharedPreferences getSpData() {
        return HwzsApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 缓存省市
     */
    public static void setLocationCache(Place place) {
        // Null places and places rejected by isValid are dropped, so any earlier cached place
        // stays as it was; apply writes asynchronously.
        if (place != null && place.isValid()) {
            getSpData().edit()
                    .putString(KEY_PLACE_CODE, place.getCode())
                    .putString(KEY_PLACE_NAME, place.getName())
                    .apply();
        }
    }

    /**
     * 获取省市缓存
     */
    public static Place getLocationCache() {
        SharedPreferences sp = getSpData();
        String code = sp.getString(KEY_PLACE_CODE, null);
        String name = sp.getString(KEY_PLACE_NAME, null);
        // Only code and name are stored, so a cached Place comes back without a province.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) {
            return new Place("110000", "北京市");
        }
        return new Place(code, name);
    }

}
