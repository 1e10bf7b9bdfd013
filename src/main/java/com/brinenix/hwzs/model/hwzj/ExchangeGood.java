/*
 * Data holder for one points-mall list item: sku id, name, picture, points price and a type code.
 * type can be set but has no getter.
 */
package com.brinenix.hwzs.model.hwzj;

/**
 * A good of the points mall. id is the skuId, amount its price in points.
 */
public class ExchangeGood {
    private String id;
    private String name;
    private String picUrl;
    /**
     * Whole points as an int; no fractional price can be held.
     */
    private int amount;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
