/*
 * Carries the data returned when an order is created: the WeChat or Alipay SDK parameters, the
 * amount in yuan and the order id. checkNotNeedPay treats an order with neither SDK parameter
 * object as one that needs no payment. The Parcelable methods carry all four fields across a
 * parcel in a fixed order.
 */
package com.brinenix.hwzs.social.pay.comm;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinenix.hwzs.social.pay.alipay.AlipaySDKParams;
import com.brinenix.hwzs.social.pay.weixin.WXPaySDKParams;

/**
 * 创建订单的返回数据
 */
public class PayOrderResponseParams implements Parcelable {

    /**
     * 微信支付参数
     */
    private WXPaySDKParams wxParams;

    /**
     * 支付宝支付参数
     */
    private AlipaySDKParams alipayParams;

    /**
     * 交易金额 单位：元
     */
    private float amount;

    /**
     * 订单号
     */
    private String orderId;

    public PayOrderResponseParams() {}

    public WXPaySDKParams getWxParams() {
        return wxParams;
    }

    public void setWxParams(WXPaySDKParams wxParams) {
        this.wxParams = wxParams;
    }

    public AlipaySDKParams getAlipayParams() {
        return alipayParams;
    }

    public void setAlipayParams(AlipaySDKParams alipayParams) {
        this.alipayParams = alipayParams;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    protected PayOrderResponseParams(Parcel in) {
        // The read order must match writeToParcel exactly: wxParams, alipayParams, amount, then
        // orderId. Each nested Parcelable is read with its own class loader.
        wxParams = in.readParcelable(WXPaySDKParams.class.getClassLoader());
        alipayParams = in.readParcelable(AlipaySDKParams.class.getClassLoader());
        amount = in.readFloat();
        orderId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, so either SDK parameter object may be absent and then
        // reads back as null.
        dest.writeParcelable(wxParams, flags);
        dest.writeParcelable(alipayParams, flags);
        dest.writeFloat(amount);
        dest.writeString(orderId);
    }

    public static final Creator<PayOrderResponseParams> CREATOR = new Creator<PayOrderResponseParams>() {
        @Override
        public PayOrderResponseParams createFromParcel(Parcel in) {
            return new PayOrderResponseParams(in);
        }

        @Override
        public PayOrderResponseParams[] newArray(int size) {
            return new PayOrderResponseParams[size];
        }
    };

    /**
     * 检查不需要支付
     * @return
     */
    public boolean checkNotNeedPay() {
        // Returns true only when both are null. If either the WeChat or the Alipay parameters are
        // present, a payment is still required.
        return alipayParams == null && wxParams == null;
    }
}
