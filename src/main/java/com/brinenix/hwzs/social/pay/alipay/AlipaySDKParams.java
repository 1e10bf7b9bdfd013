/*
 * Carries the single order string that Alipay.doPay passes to the SDK. Being Parcelable, it can
 * travel inside an Intent or Bundle.
 */
package com.brinenix.hwzs.social.pay.alipay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来记录 "支付" 参数
 */
public class AlipaySDKParams implements Parcelable {
    private String paySdkParams;
    public AlipaySDKParams() {
    }

    public AlipaySDKParams(String paySdkParams) {
        this.paySdkParams = paySdkParams;
    }


    /**
     * Reads back the one string that writeToParcel writes. If fields are added, the read order
     * must match the write order.
     */
    protected AlipaySDKParams(Parcel in) {
        this.paySdkParams = in.readString();
    }

    public String getPaySdkParams() {
        return paySdkParams;
    }

    public void setPaySdkParams(String paySdkParams) {
        this.paySdkParams = paySdkParams;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paySdkParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AlipaySDKParams> CREATOR = new Creator<AlipaySDKParams>() {
        @Override
        public AlipaySDKParams createFromParcel(Parcel in) {
            return new AlipaySDKParams(in);
        }

        @Override
        public AlipaySDKParams[] newArray(int size) {
            return new AlipaySDKParams[size];
        }
    };
}
