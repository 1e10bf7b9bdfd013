/*
 * Holds one news channel's request inputs and the groups returned for it, and flattens those
 * groups into a single row list for display. init sets the channel and province, getParams derives
 * the request from them, updateData stores the response groups, and getAdapterData expands each
 * group into its rows. The class is Parcelable, so the channel, location and groups can travel in
 * a Parcel.
 */
package com.brinenix.hwzs.model.xwzx;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.util.Helper;
import com.brinenix.hwzs.util.room.repository.XwzxNewsRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XwzxChannelHolder implements Parcelable {

    private Channel channel;
    private Place location;
    private List<XwzxNewGroup> groups;

    private XwzxNewsRepository cacheRepository;

    /**
     * Only this constructor creates the cache repository; the Parcel constructor does not set it.
     */
    public XwzxChannelHolder() {
        cacheRepository = new XwzxNewsRepository(HwzsApp.getInstance());
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Place getLocation() {
        return location;
    }

    public void setLocation(Place location) {
        this.location = location;
    }

    public List<XwzxNewGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<XwzxNewGroup> groups) {
        this.groups = groups;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them; reordering one side without
     * the other shifts every later field.
     */
    protected XwzxChannelHolder(Parcel in) {
        channel = in.readParcelable(Channel.class.getClassLoader());
        location = in.readParcelable(Place.class.getClassLoader());
        groups = in.createTypedArrayList(XwzxNewGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(channel, flags);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XwzxChannelHolder> CREATOR = new Creator<XwzxChannelHolder>() {
        @Override
        public XwzxChannelHolder createFromParcel(Parcel in) {
            return new XwzxChannelHolder(in);
        }

        @Override
        public XwzxChannelHolder[] newArray(int size) {
            return new XwzxChannelHolder[size];
        }
    };

    public void init(Channel channel, Place place) {
        setChannel(channel);
        setLocation(place);
    }

    /**
     * Replaces the groups wholesale rather than appending to them, and always reports true.
     */
    public boolean updateData(List<XwzxNewGroup> data) {
        setGroups(data);
        return true;
    }

    /**
     * Null groups are skipped and each group decides its own rows, so the result is the
     * concatenation of XwzxNewGroup.getAdapterData for every non-null group.
     */
    public List<XwzxNewEntity> getAdapterData() {
        List<XwzxNewEntity> adapterData = new ArrayList<>();
        if (Helper.isListValid(getGroups())) {
            for (XwzxNewGroup newGroup : getGroups()) {
                if (newGroup == null) {
                    continue;
                }
                adapterData.addAll(newGroup.getAdapterData());
            }
        }
        return adapterData;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Always requests channels 3 and 4 after the holder's own channel; for example, channel id
        // "2" gives "2,3,4". Channel and location must be set, through init, before this call.
        params.put("channelIds", String.format("%s,3,4", getChannel().getChannelId()));
        params.put("provinceCode", getLocation().getCode());
        return params;
    }

}
