/*
 * Reads the app's own manifest data through the package manager of the HwzsApp instance: meta-data
 * values as text, and whether the installed package is debuggable.
 */
package com.brinenix.hwzs.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brinenix.hwzs.app.HwzsApp;

/**
 * 读取应用Manifest信息
 */
public class ManifestUtil {

    /**
     * application下meta-data的值，没有时返回""。Numeric values are returned as text.
     */
    public static String getApplicationMetaData(String key) {
        try {
            HwzsApp app = HwzsApp.getInstance();
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // A key absent from the bundle gives "", and a boolean value comes back as "true" or
            // "false".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否是可调试的包
     */
    public static boolean isDebuggable() {
        // FLAG_DEBUGGABLE mirrors the android:debuggable attribute of the installed package.
        return (HwzsApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
