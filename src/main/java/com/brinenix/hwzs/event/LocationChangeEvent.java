/*
 * Event object that carries one Place, which can be replaced after construction.
 */
package com.brinenix.hwzs.event;

import com.brinenix.hwzs.model.Place;

public class LocationChangeEvent {

    private Place location;

    public LocationChangeEvent(Place location) {
        this.location = location;
    }

    public Place getLocation() {
        return location;
    }

    public void setLocation(Place location) {
        this.location = location;
    }
}
