/*
 * Holds the order parameters needed to start a third-party payment: a pay id, a pay type and an
 * optional map of extra string pairs. isValid checks only the pay id, and toString renders all
 * three for logging. The Parcelable methods write and read only payId and payType, so
 * otherParamMap is null on an instance rebuilt from a parcel.
 */
package com.brinenix.hwzs.social.pay.comm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 需要拿到订单参数去调起第三方支付
 */
public class PayOrderRequestParams implements Parcelable {

    /**
     * 支付id
     */
    private String payId;

    /**
     * 哪家公司的支付类型
     * 如 微信、支付宝
     */
    private String payType;

    /**
     * 其他动态的参数
     */
    private HashMap<String, String> otherParamMap;

    public PayOrderRequestParams(String payId, String payType) {
        this.payId = payId;
        this.payType = payType;
    }

    /**
     * Stores the given map reference as is; a null map is allowed, and toString handles it.
     */
    public PayOrderRequestParams(String payId, String payType, HashMap<String, String> otherParamMap) {
        this.payId = payId;
        this.payType = payType;
        this.otherParamMap = otherParamMap;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public HashMap<String, String> getOtherParamMap() {
        return otherParamMap;
    }

    public void setOtherParamMap(HashMap<String, String> otherParamMap) {
        this.otherParamMap = otherParamMap;
    }

    @Override
    public String toString() {
        // Adds one "key:value" line for each entry whose key is non-empty, so {"a":"1"} adds
        // "a:1\n". A null or empty map leaves info empty, and only the header, id and type lines
        // are returned.
        String info = "";
        if (otherParamMap != null && otherParamMap.size() > 0) {
            for (String key : otherParamMap.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    info += key + ":" + otherParamMap.get(key) + "\n";
                }
            }
        }
        return "待支付订单信息如下:\n" +
                "支付id:" + payId + "\n" +
                "支付类型:" + payType + "\n" +
                info;
    }

    /**
     * 参数是否有效
     * @return
     */
    public boolean isValid() {
        // Only payId is checked, so a null or empty payType still counts as valid.
        return !TextUtils.isEmpty(payId);
    }

    /**
     * Reads in the same order that writeToParcel writes: payId first, then payType.
     */
    protected PayOrderRequestParams(Parcel in) {
        payId = in.readString();
        payType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payId);
        dest.writeString(payType);
    }

    public static final Creator<PayOrderRequestParams> CREATOR = new Creator<PayOrderRequestParams>() {
        @Override
        public PayOrderRequestParams createFromParcel(Parcel in) {
            return new PayOrderRequestParams(in);
        }

        @Override
        public PayOrderRequestParams[] newArray(int size) {
            return new PayOrderRequestParams[size];
        }
    };
}
