/*
 * Turns server responses whose payload sits under a "data" object into user-side values: an SMS
 * code, a User profile, an authenticated flag, a signed-today flag and a SignHolder with check-in
 * dates. Each method parses the raw string on its own, so calls share no state and need no order.
 * A missing "data" object or text that is not JSON raises JSONException, while absent fields
 * inside "data" fall back to the optString and optInt defaults of an empty string and 0.
 */
package com.brinenix.hwzs.net.json.business;

import android.text.TextUtils;

import com.brinenix.hwzs.model.User;
import com.brinenix.hwzs.model.comm.SignHolder;
import com.brinenix.hwzs.model.comm.SignRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser {

    /**
     * Unlike the other methods, getString makes a missing "code" throw JSONException instead of
     * giving an empty string.
     */
    public static String parserSms(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.getJSONObject("data");
        return data.getString("code");
    }

    /**
     * Address fields go to CommJsonParser with the same data object, so they are read from the
     * same level as the profile fields.
     */
    public static User parserUser(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        User user = new User();
        user.setHeadImgUrl(data.optString("headimgUrl"));
        user.setNickName(data.optString("nickName"));
        user.setPhone(data.optString("phone"));
        user.setPoints(data.optInt("points"));
        user.setSessionKey(data.optString("sessionKey"));
        user.setSex(data.optInt("sex"));
        user.setUserCode(data.optString("userCode"));
        user.setUserId(data.optString("userId"));
        // Any positive "auth" counts as authenticated: auth 2 gives true, while 0, a negative
        // value or a missing key gives false.
        user.setAuth(data.optInt("auth") > 0);
        // Server keys differ from the setter names here: "authName" fills the true name and
        // "idCard" the ID number.
        user.setTrueName(data.optString("authName"));
        user.setTrueIdNum(data.optString("idCard"));
        user.setWorkStreet(data.optString("workStreet"));
        user.setWorkCertUrl(data.optString("workCertUrl"));
        user.setAddress(CommJsonParser.parserUserAddress(data));
        return user;
    }

    /**
     * Uses the same positive-value test as parserUser but skips building a User.
     */
    public static boolean isUserAuth(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        return data.optInt("auth") > 0;
    }

    public static boolean parserIsTodaySign(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        return data.optInt("isSignToday") > 0 ? true : false;
    }

    public static SignHolder parserSign(String json) throws JSONException {
        JSONObject data = new JSONObject(json).getJSONObject("data");
        SignHolder holder = new SignHolder();
        holder.setExchangeSkuId(data.optString("exchangeSkuId"));
        holder.setTodayIsSign(data.optInt("isSignToday") > 0);
        holder.setPoints(data.optInt("points"));
        holder.setSignCount(data.optInt("signNums"));
        // The list is created before the loop, so the holder carries an empty list rather than
        // null when "records" is missing or empty.
        holder.setRecordList(new ArrayList<String>());
        JSONArray recordArray = data.optJSONArray("records");
        if (recordArray != null && recordArray.length() > 0) {
            int size = recordArray.length();
            for (int i = 0; i < size; i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse.
                JSONObject item = recordArray.getJSONObject(i);
                SignRecord record = new SignRecord();
                record.setUserId(item.optString("userId"));
                record.setSignTime(item.optString("signTime"));
                record.setDate(item.optString("days"));
                // Only records with a non-empty signTime count, and only their "days" string is
                // kept; for example [{days "1", signTime "08:00"}, {days "2", signTime ""}] leaves
                // ["1"]. The SignRecord is dropped after this check.
                if (!TextUtils.isEmpty(record.getSignTime())) {
                    holder.getRecordList().add(record.getDate());
                }
            }
        }
        return holder;
    }

}
