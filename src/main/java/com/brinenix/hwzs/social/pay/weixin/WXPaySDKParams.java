/*
 * Holds the seven string parameters of a payment request and makes them Parcelable, so they can
 * travel in an Intent or Bundle. The Parcel constructor and writeToParcel must handle the fields
 * in the same positions. The platform rebuilds an instance through CREATOR, which calls that
 * constructor.
 */
package com.brinenix.hwzs.social.pay.weixin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来记录微信 "支付" 参数，调起支付时逐项复制到PayReq
 */
public class WXPaySDKParams implements Parcelable {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    /**
     * Empty instance to be filled through the setters, with every field starting as null.
     */
    public WXPaySDKParams() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WXPaySDKParams(Parcel in) {
        // Each readString takes the value at the same position as the matching writeString. Moving
        // one line without the other would silently put one parameter into another, for example
        // the nonce into the prepay id.
        this.appId = in.readString();
        this.partnerId = in.readString();
        this.prepayId = in.readString();
        this.packageValue = in.readString();
        this.nonceStr = in.readString();
        this.timeStamp = in.readString();
        this.sign = in.readString();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An unset field is written as a null string and read back as null, so missing parameters
        // survive the round trip unchanged.
        dest.writeString(this.appId);
        dest.writeString(this.partnerId);
        dest.writeString(this.prepayId);
        dest.writeString(this.packageValue);
        dest.writeString(this.nonceStr);
        dest.writeString(this.timeStamp);
        dest.writeString(this.sign);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The platform finds this public static field by its name when unparcelling, so renaming or
     * removing it breaks passing the object in an Intent.
     */
    public static final Creator<WXPaySDKParams> CREATOR = new Creator<WXPaySDKParams>() {
        @Override
        public WXPaySDKParams createFromParcel(Parcel in) {
            return new WXPaySDKParams(in);
        }

        @Override
        public WXPaySDKParams[] newArray(int size) {
            // Array factory for typed parcel arrays, with every slot starting as null.
            return new WXPaySDKParams[size];
        }
    };
}
