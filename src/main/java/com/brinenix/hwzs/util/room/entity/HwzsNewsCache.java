/*
 * Maps one row of the hwzs_news_cache table, adding a channel key to the JSON payload inherited
 * from JsonCache, and lets the object travel through a Parcel by writing the parent's fields first
 * and channelId last.
 */
package com.brinenix.hwzs.util.room.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "hwzs_news_cache")
public class HwzsNewsCache extends JsonCache {
    /**
     * Stored in column id as the primary key, so the table holds at most one row per channel id.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String channelId;

    public HwzsNewsCache() {
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reads the parent's fields before channelId, the same order writeToParcel writes them;
     * swapping either side would misassign values.
     */
    protected HwzsNewsCache(Parcel in) {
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

    public static final Parcelable.Creator<HwzsNewsCache> CREATOR = new Parcelable.Creator<HwzsNewsCache>() {
        @Override
        public HwzsNewsCache createFromParcel(Parcel in) {
            return new HwzsNewsCache(in);
        }

        @Override
        public HwzsNewsCache[] newArray(int size) {
            return new HwzsNewsCache[size];
        }
    };
}
