/*
 * Maps one row of the xwzx_news_cache table: a channel key plus the JSON payload from JsonCache.
 * The object can also be sent through a Parcel, written and read in the same order, parent fields
 * first.
 */
package com.brinenix.hwzs.util.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "xwzx_news_cache")
public class XwzxNewsCache extends JsonCache {

    /**
     * Primary key kept in column id, so each channel id can own only one cached row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String channelId;

    public XwzxNewsCache() {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Must read in exactly the order writeToParcel writes, super's fields and then channelId, or
     * the values shift.
     */
    protected XwzxNewsCache(Parcel in) {
        super(in);
        channelId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(channelId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<XwzxNewsCache> CREATOR = new Parcelable.Creator<XwzxNewsCache>() {
        @Override
        public XwzxNewsCache createFromParcel(Parcel in) {
            return new XwzxNewsCache(in);
        }

        @Override
        public XwzxNewsCache[] newArray(int size) {
            return new XwzxNewsCache[size];
        }
    };
}
