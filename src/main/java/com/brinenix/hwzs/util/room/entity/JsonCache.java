package com.brinenix.hwzs.util.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;

/**
 * 缓存实体的基类：一个频道列表的Json
 */
public abstract class JsonCache implements Parcelable {

    @ColumnInfo(name = "json")
    private String json;

    public JsonCache() {
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Subclasses call this first and then read their own fields, in writeToParcel's order.
     */
    protected JsonCache(Parcel in) {
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }
}
