/*
 * Carries one pre-order line as a Parcelable bean: sku id, name, picture, spec text, count and
 * unit price. writeToParcel and the protected Parcel constructor move the six fields in the same
 * order, and CREATOR lets the platform rebuild an instance from a parcel.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A line of a pre-order. id is the skuId, sizeDesc its spec names.
 */
public class GoodSimple implements Parcelable {
    private String id;
    private String name;
    private String picUrl;
    private String sizeDesc;
    private int count;
    /**
     * Price of a single unit. No line total from count and price is computed here.
     */
    private float price;

    public GoodSimple() {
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

    public String getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor: the strings id, name, picUrl and sizeDesc,
        // then count, then price. A mismatch would not fail loudly; it would read values into the
        // wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.picUrl);
        dest.writeString(this.sizeDesc);
        dest.writeInt(this.count);
        dest.writeFloat(this.price);
    }

    /**
     * Protected; the platform reaches it through CREATOR.createFromParcel.
     */
    protected GoodSimple(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.picUrl = in.readString();
        this.sizeDesc = in.readString();
        this.count = in.readInt();
        this.price = in.readFloat();
    }

    /**
     * Parcelable contract entry point: createFromParcel rebuilds one line and newArray allocates
     * arrays of them.
     */
    public static final Creator<GoodSimple> CREATOR = new Creator<GoodSimple>() {
        @Override
        public GoodSimple createFromParcel(Parcel source) {
            return new GoodSimple(source);
        }

        @Override
        public GoodSimple[] newArray(int size) {
            return new GoodSimple[size];
        }
    };
}
