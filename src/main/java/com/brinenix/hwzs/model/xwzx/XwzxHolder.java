/*
 * ViewModel that keeps the current province and the fixed top-level channels for the news screen.
 * It reads the location from LocationCache when none is held and writes each accepted location
 * back to it.
 */
package com.brinenix.hwzs.model.xwzx;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.Place;
import com.brinenix.hwzs.util.cache.LocationCache;

import java.util.ArrayList;
import java.util.List;

public class XwzxHolder extends AndroidViewModel {

    private Place location;
    private List<Channel> channels;

    public XwzxHolder(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads from LocationCache only on first use, while the field is still null.
     */
    public Place getLocation() {
        if (location == null) {
            location = LocationCache.getLocationCache();
        }
        return location;
    }

    /**
     * Null or invalid places are ignored, so an earlier good location is kept; each accepted place
     * is also written to LocationCache.
     */
    public void setLocation(Place location) {
        if (location == null || !location.isValid()) {
            return;
        }
        this.location = location;
        LocationCache.setLocationCache(location);
    }

    public List<Channel> getChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void init() {
        setLocation(LocationCache.getLocationCache());
        getChannels().clear();
        getChannels().add(new Channel("1", "关注"));
        getChannels().add(new Channel("2", "推荐"));
    }

    /**
     * Reports a change only for a valid place whose code differs from the held one. For example,
     * held code A and current code B give true, while a null place gives false.
     */
    public boolean checkLocationChange(Place currentPlace) {
        if (currentPlace == null || !currentPlace.isValid()) {
            return false;
        }
        return !currentPlace.getCode().equals(getLocation().getCode());
    }
}
