package com.brinenix.hwzs.model.order;

import com.brinenix.hwzs.model.order.net.OrderDetailData;
import com.brinenix.hwzs.model.order.net.OrderGoodsData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the evaluation form: one good of the order, with the stars it starts with.
 */
public class OrderEvaluateReleaseData {
    //默认星级
    private static final float DEFAULT_STAR = 5;

    private String orderItemId;
    private String picUrl;
    private String skuName;
    private String specNames;
    private String quantity;
    private float star;

    /**
     * One row per order line, in order, each at DEFAULT_STAR. Empty when the order has no lines.
     */
    public static List<OrderEvaluateReleaseData> formatEmpty(OrderDetailData detailData) {
        List<OrderEvaluateReleaseData> list = new ArrayList<>();
        if (detailData == null || detailData.getOrderItems() == null) {
            return list;
        }
        for (OrderGoodsData goods : detailData.getOrderItems()) {
            OrderEvaluateReleaseData data = new OrderEvaluateReleaseData();
            data.orderItemId = goods.getId();
            data.picUrl = goods.getPicUrl();
            data.skuName = goods.getSkuName();
            data.specNames = goods.getSpecNames();
            data.quantity = goods.getQuantity();
            data.star = DEFAULT_STAR;
            list.add(data);
        }
        return list;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSpecNames() {
        return specNames;
    }

    public String getQuantity() {
        return quantity;
    }

    public float getStar() {
        return star;
    }
}
