/* Stand-in for Baidu location com.baidu.location.BDAbstractLocationListener. */
package com.baidu.location;

/**
 * Receives fixes on the main thread.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
