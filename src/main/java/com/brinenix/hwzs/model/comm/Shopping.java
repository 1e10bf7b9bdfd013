/*
 * Data holder for one cart row: the sku with its name, spec text, selling point, picture, prices,
 * off-shelf flag, quantity and spec list, plus the local choice flag. Every field is mutable
 * through setters. Nothing here computes a row total, so a cost such as nowPrice 9.9 × quantity 2
 * = 19.8 is left to callers.
 */
package com.brinenix.hwzs.model.comm;

import java.util.List;

/**
 * A row of the shopping cart. id is the cartId; choice is the row's check box, local only.
 */
public class Shopping {
    private String id;
    private String skuId;
    private String skuName;
    private String specNames;
    private String sellPoint;
    private String picUrl;
    /**
     * addPrice, skuName and offShelf have setters but no getters in this class.
     */
    private float addPrice;
    private float nowPrice;
    private boolean offShelf;
    /**
     * No bound is enforced; setQuantity stores any int, including 0 or a negative value.
     */
    private int quantity;
    /**
     * Defaults to false when not set, so a row starts unchecked unless setChoice(true) is called.
     */
    private boolean choice;
    //规格:id, value 名称
    private List<Obj> specs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSpecNames() {
        return specNames;
    }

    public void setSpecNames(String specNames) {
        this.specNames = specNames;
    }

    public String getSellPoint() {
        return sellPoint;
    }

    public void setSellPoint(String sellPoint) {
        this.sellPoint = sellPoint;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setAddPrice(float addPrice) {
        this.addPrice = addPrice;
    }

    public float getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(float nowPrice) {
        this.nowPrice = nowPrice;
    }

    public void setOffShelf(boolean offShelf) {
        this.offShelf = offShelf;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    /**
     * Each Obj holds a spec id and its value name; the stored list is returned as it is and may be
     * null.
     */
    public List<Obj> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Obj> specs) {
        this.specs = specs;
    }
}
