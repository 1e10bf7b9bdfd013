/*
 * Holds the id and display name of one channel tab and passes them between Android components as a
 * Parcelable. The parcel carries channelId then channelName, and the Parcel constructor reads them
 * back in that same order.
 */
package com.brinenix.hwzs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a channel list. A null channelId stands for the "全部" tab.
 */
public class Channel implements Parcelable {
    private String channelId;
    private String channelName;

    public Channel(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so the null id of the 全部 tab survives the parcel round trip as
        // null.
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
    }

    protected Channel(Parcel in) {
        this.channelId = in.readString();
        this.channelName = in.readString();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
