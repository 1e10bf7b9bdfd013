package com.brinenix.hwzs.social.pay.comm;

/**
 * WXPay calls at most one of these per doPay and then drops the callback.
 */
public interface IPayResultCallBack {

    /**
     * 支付成功
     * @param total_fee 交易金额 单位：元
     * @param tradeNo 交易号
     */
    void onSuccess(float total_fee, String tradeNo);

    /**
     * 支付取消
     */
    void onCancel();

    /**
     * 支付失败
     * @param errCode {@see PayStatus}}
     * @param e 错误信息
     */
    void onError(int errCode, String e);
}
