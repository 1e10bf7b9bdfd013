/*
 * Provides shared field readers for the JSON parsers: a string lookup that maps a textual null to
 * a Java null, a string-list reader that skips empty entries, and a lenient float reader.
 */
package com.brinenix.hwzs.net.json.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Turns the text "null", in any case, into a Java null. A missing key still gives the empty
     * string from optString.
     */
    public static String optString(JSONObject o, String key) {
        String str = o.optString(key);
        if ("null".equalsIgnoreCase(str)) return null;
        else return str;
    }

    /**
     * Returns null for an absent or empty array; otherwise returns a list without empty strings.
     */
    public static List<String> parserStringList(JSONArray array) throws JSONException {
        if (array == null || array.length() <= 0) return null;
        List<String> result = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            String str = array.getString(i);
            if (!TextUtils.isEmpty(str)) result.add(str);
        }
        return result;
    }

    /**
     * Follows the same rules as HwzjJsonParser.parserFloat: an absent key, an empty string, "null"
     * or "--" give defaultValue.
     */
    public static float parserFloat(JSONObject o, String key, float defaultValue) throws JSONException {
        if (o != null && o.has(key)) {
            String value = o.getString(key);
            if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null") && !value.equals("--"))
                return Float.parseFloat(value);
        }
        return defaultValue;
    }
}
