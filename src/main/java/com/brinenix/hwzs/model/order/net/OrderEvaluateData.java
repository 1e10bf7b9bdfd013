package com.brinenix.hwzs.model.order.net;

import java.util.List;

/**
 * My evaluation of one good of an order (Gson: field names are the JSON keys).
 */
public class OrderEvaluateData {
    private Long skuId;
    private int score;
    private String content;
    private List<String> picUrls;

    public Long getSkuId() {
        return skuId;
    }

    public int getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }
}
