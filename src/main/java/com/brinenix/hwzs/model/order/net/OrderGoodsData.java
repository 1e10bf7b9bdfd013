package com.brinenix.hwzs.model.order.net;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A line of an order (Gson: field names are the JSON keys). id is the order item id that an
 * evaluation names.
 */
public class OrderGoodsData {
    private String id;
    private Long skuId;
    private String skuName;
    private String picUrl;
    private String specNames;
    private String salesPrice;
    private String quantity;

    public String getId() {
        return id;
    }

    public Long getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSpecNames() {
        return specNames;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * The lines keyed by skuId, so evaluations can find their good. Empty for a null list.
     */
    public static Map<Long, OrderGoodsData> formatMap(List<OrderGoodsData> goodsDataList) {
        Map<Long, OrderGoodsData> map = new HashMap<>();
        if (goodsDataList != null) {
            for (OrderGoodsData data : goodsDataList) {
                map.put(data.getSkuId(), data);
            }
        }
        return map;
    }
}
