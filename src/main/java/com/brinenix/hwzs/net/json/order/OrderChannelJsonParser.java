/*
 * Converts a paged order response into a list of OrderDetailData, taking each entry of
 * data.records and mapping it with Gson.
 */
package com.brinenix.hwzs.net.json.order;

import com.google.gson.Gson;
import com.brinenix.hwzs.model.order.net.OrderDetailData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>desc   : 当前渠道的订单解析
 */

public class OrderChannelJsonParser {

    public static final String SIZE = "size";
    public static final String CURRENT = "current";
    public static final String STATUS = "status";

    /**
     * Returns an empty list, never null, when "data" or "records" is missing or empty.
     */
    public static List<OrderDetailData> orderPage(String json) throws JSONException {

        JSONObject data = new JSONObject(json).optJSONObject("data");
        JSONArray array = data == null ? null : data.optJSONArray("records");
        if (array == null || array.length() == 0) {
            return new ArrayList<>();
        }

        int length = array.length();
        List<OrderDetailData> detailList = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            // optString gives each record's JSON text, which a new Gson instance then maps onto
            // OrderDetailData field by field.
            String s = array.optString(i);
            OrderDetailData orderData = new Gson().fromJson(s, OrderDetailData.class);
            detailList.add(orderData);
        }


        return detailList;
    }
}
