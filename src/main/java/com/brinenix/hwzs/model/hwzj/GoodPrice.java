/*
 * Represents one purchasable sku with its prices, stock, sales, points, chosen count and spec
 * values. It also turns those spec values into display strings. getSizesSimple and getSizesSimple2
 * both build their text through joinSizes and differ only in separator and prefix.
 */
package com.brinenix.hwzs.model.hwzj;

import com.brinenix.hwzs.model.comm.Obj;

import java.util.List;

/**
 * One sku of a good: a combination of spec leaves with its price and stock. id is the skuId.
 */
public class GoodPrice {
    private String id;
    private String picUrl;
    private String cartId;
    //售价,原价
    private float price;
    private float originPrice;
    //选购数量
    private int count;
    private int stock;
    private int saleCount;
    /**
     * Defaults to 0 until setPoints runs.
     */
    private int points;
    //规格:id, value 名称
    private List<Obj> size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(float originPrice) {
        this.originPrice = originPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<Obj> getSize() {
        return size;
    }

    public void setSize(List<Obj> size) {
        this.size = size;
    }

    /**
     * The spec names, for the detail page: "红色 XL".
     */
    public String getSizesSimple() {
        return joinSizes(" ");
    }

    /**
     * The spec names, for the spec dialog: "已选：红色，XL".
     */
    public String getSizesSimple2() {
        // With no non-empty spec value this still returns the bare prefix "已选：".
        return "已选：" + joinSizes("，");
    }

    /**
     * Appends each spec's value to one string and puts the separator only between the kept values.
     * For example, values ["红色", "", "XL"] with " " give "红色 XL". A null or empty size list gives
     * "".
     */
    private String joinSizes(String separator) {
        StringBuilder sb = new StringBuilder();
        if (size != null) {
            for (Obj obj : size) {
                // Skipping before the separator check keeps a null or empty value from leaving a
                // doubled separator or a leading one.
                if (obj.getValue() == null || obj.getValue().isEmpty()) continue;
                // A separator is added only after something has been appended, so the result never
                // starts or ends with one.
                if (sb.length() > 0) sb.append(separator);
                sb.append(obj.getValue());
            }
        }
        return sb.toString();
    }
}
