/*
 * Caches the logged-in user as a Gson JSON string under a single key in a private preferences
 * file; passing null to setUser wipes that file, and getUser turns the string back into a User, or
 * null.
 */
package com.brinenix.hwzs.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.model.User;

/**
 * 用户缓存
 */
public class UserCache {
    private static final String SP_NAME = "User_Cache";
    private static final String KEY_USER_JSON = "key_user_json";

    private static SharedPreferences getCacheData() {
        return HwzsApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 缓存用户
     */
    public static void setUser(User user) {
        // Logs the whole user object at error level on every save.
        Log.e("UserCache", "save user:" + (user == null ? "null" : user.toString()));
        if (user == null) {
            // clear() empties every key in this preferences file, not just the user JSON.
            clear();
        } else {
            String json = new Gson().toJson(user);
            getCacheData().edit().putString(KEY_USER_JSON, json).apply();
        }
    }

    /**
     * 获取用户缓存
     */
    public static User getUser() {
        User user = null;
        SharedPreferences sp = getCacheData();
        String userJson = sp.getString(KEY_USER_JSON, null);
        if (!TextUtils.isEmpty(userJson)) {
            try {
                user = new Gson().fromJson(userJson, User.class);
                Log.e("UserCache", "get user:" + user.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    public static void clear(){
        getCacheData().edit().clear().apply();
    }

}
