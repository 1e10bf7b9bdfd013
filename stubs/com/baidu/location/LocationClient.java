/*
 * Stand-in for Baidu location com.baidu.location.LocationClient (not served; a location device). It reports
 * the place the system properties stubs.location.city and stubs.location.cityCode give; with neither
 * set, every fix fails with TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Once started, a fix is delivered to every listener on the main thread, after start() and after
 * each requestLocation(); a request made while a fix is pending shares it. With a scan span of 1000
 * ms or more, fixes then repeat at that span until stop().
 */
public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Runnable mDeliver = this::deliver;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * @return 0 when a fix is on its way, 1 when the client is not started
     */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
        return 0;
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    private void deliver() {
        String city = System.getProperty("stubs.location.city");
        String cityCode = System.getProperty("stubs.location.cityCode");
        BDLocation location;
        if (city == null && cityCode == null) {
            location = new BDLocation(BDLocation.TypeCriteriaException, null, null);
        } else {
            int type = mOption.mOpenGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            location = mOption.mNeedAddress ? new BDLocation(type, city, cityCode) : new BDLocation(type, null, null);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
        if (mStarted && mOption.mScanSpan >= 1000) {
            mHandler.postDelayed(mDeliver, mOption.mScanSpan);
        }
    }
}
