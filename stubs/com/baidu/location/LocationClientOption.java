/* Stand-in for Baidu location com.baidu.location.LocationClientOption. */
package com.baidu.location;

/**
 * How LocationClient locates: whether a fix carries the city and counts as GPS, and how often it
 * repeats. The fix comes from settings, so mode, coordinate type and direction change nothing.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int mScanSpan;
    boolean mNeedAddress;
    boolean mOpenGps;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /**
     * Milliseconds between fixes while started; below 1000 gives one fix per request.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }
}
