/*
 * Data holder for one favourite entry. It links the record id to the product's spu and sku and
 * carries name, spec text, selling point, picture, two prices and an off-shelf flag. It is filled
 * and read through accessors only and is not Parcelable.
 */
package com.brinenix.hwzs.model.comm;

/**
 * A favourite sku. id is the collectId.
 */
public class Favorites {
    private String id;
    private String spuId;
    private String skuId;
    private String skuName;
    private String specNames;
    private String sellPoint;
    private String picUrl;
    /**
     * addPrice has a setter but no getter, so only nowPrice can be read back.
     */
    private float addPrice;
    private float nowPrice;
    //已下架
    private boolean offShelf;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * skuName and specNames have setters only; nothing in this class reads them back.
     */
    public void setSkuName(String skuName) {
        this.skuName = skuName;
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

    /**
     * Defaults to false when never set, so an entry counts as on sale unless told otherwise.
     */
    public boolean isOffShelf() {
        return offShelf;
    }

    public void setOffShelf(boolean offShelf) {
        this.offShelf = offShelf;
    }
}
