/*
 * Stores whether the user accepted the privacy policy as a single boolean in a private preferences
 * file.
 */
package com.brinenix.hwzs.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinenix.hwzs.app.HwzsApp;

/**
 * 是否同意了隐私政策
 */
public class PrivacyCache {
    private static final String SP_NAME = "privacy";
    private static final String KEY_AGREE = "agree";

    private static SharedPreferences getSpData() {
        return HwzsApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置是否同意了隐私政策
     */
    public static void setPrivacy(boolean agree) {
        getSpData().edit().putBoolean(KEY_AGREE, agree).apply();
    }

    /**
     * 是否同意了隐私政策
     */
    public static boolean isPrivacy() {
        // Reads false until setPrivacy has been called at least once, so a fresh install counts as
        // not agreed.
        return getSpData().getBoolean(KEY_AGREE, false);
    }

}
