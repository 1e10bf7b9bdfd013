/*
 * Represents one item on the home mall screen, either a product from a module or a row that
 * HwzjHolder builds itself. As a MultiItemEntity from the BaseRecyclerViewAdapterHelper library it
 * reports uiType as its item type, so the multi-type adapter picks a layout per Ui_Type value.
 * HwzjHolder sets uiType, column and tag after loading. writeToParcel and the Parcel constructor
 * handle eleven fields in one shared order.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 商品实体
 */
public class HwzjModuleGood implements Parcelable, MultiItemEntity {
    //商品id
    private String goodId;
    private String goodName,picUrl;

    //商品类型
    private String goodType;

    private int saleNum;
    //商品售价,原价
    private float price, originPrice;

    //所属组件id
    private String parentModuleId;

    private String compositeId;

    /**
     * Index of this item within its module, set by HwzjHolder.getAdapterData; it stays 0 for items
     * that method never reaches.
     */
    private int column;

    /**
     * Holds one of the Ui_Type values; the int default 0 equals TITLE_SPAN6, so an item whose
     * uiType is never set reports that type.
     */
    private int uiType;
    //存放一些附加参数
    private Object tag;

    @Override
    public int getItemType() {
        return getUiType();
    }

    public HwzjModuleGood() {
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodType() {
        return goodType;
    }

    public void setGoodType(String goodType) {
        this.goodType = goodType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getParentModuleId() {
        return parentModuleId;
    }

    public void setParentModuleId(String parentModuleId) {
        this.parentModuleId = parentModuleId;
    }

    public String getCompositeId() {
        return compositeId;
    }

    public void setCompositeId(String compositeId) {
        this.compositeId = compositeId;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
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

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodId);
        dest.writeString(this.goodName);
        dest.writeString(this.goodType);
        dest.writeString(this.picUrl);
        dest.writeString(this.parentModuleId);
        dest.writeString(this.compositeId);
        dest.writeInt(this.saleNum);
        dest.writeFloat(this.price);
        dest.writeFloat(this.originPrice);
        dest.writeInt(this.column);
        dest.writeInt(this.uiType);
    }

    protected HwzjModuleGood(Parcel in) {
        this.goodId = in.readString();
        this.goodName = in.readString();
        this.goodType = in.readString();
        this.picUrl = in.readString();
        this.parentModuleId = in.readString();
        this.compositeId = in.readString();
        this.saleNum = in.readInt();
        this.price = in.readFloat();
        this.originPrice = in.readFloat();
        this.column = in.readInt();
        this.uiType = in.readInt();
    }

    public static final Creator<HwzjModuleGood> CREATOR = new Creator<HwzjModuleGood>() {
        @Override
        public HwzjModuleGood createFromParcel(Parcel source) {
            return new HwzjModuleGood(source);
        }

        @Override
        public HwzjModuleGood[] newArray(int size) {
            return new HwzjModuleGood[size];
        }
    };

    @Retention(RetentionPolicy.SOURCE)
    public @interface GType {
        //目录
        String CATEGORY = "1";
        //商品
        String GOOD = "2";
        //优惠卷
        String COUPON = "3";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Ui_Type {
        //标题
        int TITLE_SPAN6 = 0;
        int GOOD_SPAN3 = 3;
        int GOOD_SPAN2 = 1;

        int GOOD_SPAN6_2 = 2;
    }
}
