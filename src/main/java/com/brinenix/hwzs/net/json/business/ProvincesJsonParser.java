package com.brinenix.hwzs.net.json.business;

import com.brinenix.hwzs.model.Place;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区Json解析
 */
public class ProvincesJsonParser {

    /**
     * "data" is an array of {"code","name"}. A missing array gives an empty list; entries without
     * a code or a name are dropped.
     */
    public static List<Place> parserPlaces(String json) throws JSONException {
        List<Place> list = new ArrayList<>();
        JSONArray jsonArray = new JSONObject(json).optJSONArray("data");
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                Place place = new Place(o.optString("code"), o.optString("name"));
                if (place.isValid())
                    list.add(place);
            }
        }
        return list;
    }
}
