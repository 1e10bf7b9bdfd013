/*
 * Both methods take the "data" value of a response as text and let Gson map it, one into a single
 * OrderDetailData and the other into a list of OrderEvaluateData.
 */
package com.brinenix.hwzs.net.json.order;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.model.order.net.OrderEvaluateData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>desc   : 订单网络结果解析
 */

public class OrderJsonParser {
    public static OrderDetailData parseJsonDetail(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        String data = object.optString("data");
        return new Gson().fromJson(data, OrderDetailData.class);
    }

    public static List<OrderEvaluateData> parseJsonEvaluateList(String json) throws JSONException {
        JSONObject object = new JSONObject(json);

        // The anonymous TypeToken subclass keeps the generic List<OrderEvaluateData> type at
        // runtime, so Gson builds elements of that class instead of generic maps.
        String s = object.optString("data");
        return new Gson().fromJson(s, new TypeToken<List<OrderEvaluateData>>() {
        }.getType());
    }
}
