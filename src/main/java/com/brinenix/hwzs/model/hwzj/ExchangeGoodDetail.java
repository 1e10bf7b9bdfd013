/*
 * Holds the detail of one points-mall good: the spu id and name, the sku used for exchange with
 * its name and spec text, and the selling point. It also holds the picture URLs, points price,
 * stock, a params string and a detail page address. It is filled through setters and passed
 * between components as a Parcelable. The eleven fields are written and read back in the same
 * fixed order. id and skuName have setters only.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A points-mall good. id is the spuId; the exchange is made by skuId.
 */
public class ExchangeGoodDetail implements Parcelable {
    private String id;
    private String name;
    private String skuId;
    private String skuName;
    private String specNames;
    private String sellPoint;
    /**
     * May be null; writeStringList and createStringArrayList carry a null list across the parcel
     * as null.
     */
    private List<String> picUrls;
    private int exchangePoints;
    /**
     * A plain int with no check here; zero or negative values are stored as given.
     */
    private int stock;
    /**
     * Kept as one raw string; nothing in this class parses it.
     */
    private String params;
    /**
     * Stored as given; this class neither loads nor checks it.
     */
    private String detailH5;

    public ExchangeGoodDetail() {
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

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public int getExchangePoints() {
        return exchangePoints;
    }

    public void setExchangePoints(int exchangePoints) {
        this.exchangePoints = exchangePoints;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDetailH5() {
        return detailH5;
    }

    public void setDetailH5(String detailH5) {
        this.detailH5 = detailH5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.skuId);
        dest.writeString(this.skuName);
        dest.writeString(this.specNames);
        dest.writeString(this.sellPoint);
        // The list needs the list writer, and its position must match the createStringArrayList
        // call in the constructor.
        dest.writeStringList(this.picUrls);
        dest.writeInt(this.exchangePoints);
        dest.writeInt(this.stock);
        dest.writeString(this.params);
        dest.writeString(this.detailH5);
    }

    protected ExchangeGoodDetail(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.skuId = in.readString();
        this.skuName = in.readString();
        this.specNames = in.readString();
        this.sellPoint = in.readString();
        // Builds a new ArrayList from the parcel, so the read object shares no list with the
        // written one.
        this.picUrls = in.createStringArrayList();
        // The ints are read right after the list, in the order they were written; moving a write
        // without its read shifts every later field.
        this.exchangePoints = in.readInt();
        this.stock = in.readInt();
        this.params = in.readString();
        this.detailH5 = in.readString();
    }

    public static final Creator<ExchangeGoodDetail> CREATOR = new Creator<ExchangeGoodDetail>() {
        @Override
        public ExchangeGoodDetail createFromParcel(Parcel source) {
            return new ExchangeGoodDetail(source);
        }

        @Override
        public ExchangeGoodDetail[] newArray(int size) {
            return new ExchangeGoodDetail[size];
        }
    };
}
