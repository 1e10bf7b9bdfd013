/*
 * Stand-in for Umeng common com.umeng.commonsdk.UMConfigure (the served jar fails JVM bytecode
 * verification). Nothing is sent anywhere; init only logs when logging is on.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        if (sLogEnabled) {
            Log.d("UMConfigure", "init, device type " + deviceType);
        }
    }
}
