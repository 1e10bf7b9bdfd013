/*
 * Starts a WeChat payment from order parameters and reports the outcome to one pending
 * IPayResultCallBack held by a shared singleton. doPay stores the callback, amount and order id,
 * checks the parameters and client support, and then sends a PayReq. When onResp later receives
 * the SDK code, it reports the code with the stored amount and order id and clears the callback.
 * Because there is a single callback slot, a new doPay replaces any callback still pending.
 */
package com.brinenix.hwzs.social.pay.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinenix.hwzs.social.OpenPlatformConst;
import com.brinenix.hwzs.social.pay.comm.IPayResultCallBack;
import com.brinenix.hwzs.social.pay.comm.PayStatus;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {

    private static final String LOG_TAG = "VZWXPay";
    private static WXPay mWXPay;
    private IWXAPI mWXApi;
    private IPayResultCallBack mCallback;//支付回调
    private String mOrderId;//交易号
    private float mAmount;//交易金额

    /**
     * Receives the application context from getInstance and registers the fixed app id. doPay
     * registers again with the app id taken from the order parameters.
     */
    private WXPay(Context context) {
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(OpenPlatformConst.WEIXIN_APP_ID);
    }

    public static WXPay getInstance(Activity activity) {
        if (mWXPay == null) {
            synchronized (WXPay.class) {
                if (mWXPay == null) {
                    mWXPay = new WXPay(activity.getApplicationContext());
                }
            }
        }
        return mWXPay;
    }

    /**
     * The amount and order id are stored before validation so that onResp can use them later. On
     * each early failure the callback is told once and the slot is cleared, so a later onResp only
     * logs.
     */
    public void doPay(WXPaySDKParams wxParams, float amount, String orderId, IPayResultCallBack callback) {
        mCallback = callback;
        mAmount = amount;
        mOrderId = orderId;
        if (wxParams == null) {
            if (callback != null) {
                callback.onError(PayStatus.PAY_FAIL_FROM_CREATE_ORDER_RESPONSE_ERROR,
                        "微信支付失败，支付参数有误");
            }
            mCallback = null;
            return;
        }
        if (!checkWXAppPaySupport()) {
            if (mCallback != null) {
                mCallback.onError(PayStatus.PAY_FAIL_FROM_APP_NOT_SUPPORT,
                        "请检查微信客户端是否安装或者是否是最新版本");
            }
            mCallback = null;
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxParams.getAppId();
        req.partnerId = wxParams.getPartnerId();
        req.prepayId = wxParams.getPrepayId();
        req.packageValue = wxParams.getPackageValue();
        req.nonceStr = wxParams.getNonceStr();
        req.timeStamp = wxParams.getTimeStamp();
        req.sign = wxParams.getSign();
        mWXApi.registerApp(wxParams.getAppId());
        mWXApi.sendReq(req);
    }

    //判断微信API是否支持（微信客户端支付所需的最低API版本）
    private boolean checkWXAppPaySupport() {
        // Requires an API object, an installed client and a supported API level at or above the
        // fixed threshold. If any check fails, doPay reports PAY_FAIL_FROM_APP_NOT_SUPPORT.
        return mWXApi != null && mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= 570425345;
    }

    public void onResp(int errorCode, String errorMsg) {
        Log.d(LOG_TAG, "onResp->微信支付结果" + "errorCode:" + errorCode + ","
                + "errorMsg:" + errorMsg + "," + "回掉通道:" + (mCallback == null ? "不通" : "通"));
        // With no pending callback, because it was already reported or doPay failed early, the
        // result is only logged.
        if (mCallback == null) {
            return;
        }
        if (errorCode == PayStatus.Wx.WX_PAY_SUCCESS) {//支付成功
            mCallback.onSuccess(mAmount, mOrderId);
        } else if (errorCode == PayStatus.Wx.WX_PAY_CANCEL) {//支付取消
            mCallback.onCancel();
        } else {//支付失败
            // Raw codes other than 0 and -2 collapse to PAY_FAIL. The message is errorMsg when it
            // is non-empty, and otherwise the generic WeChat failure text.
            mCallback.onError(PayStatus.PAY_FAIL, PayStatus.Wx.getWxPayResultMsg(errorCode, errorMsg));
        }
        // Clearing the slot here means each callback receives at most one result.
        mCallback = null;
    }

    public void handleIntent(Activity activity, Intent data, IWXAPIEventHandler resp) {
        try {
            if (mWXApi == null) {
                // Recreates the API object if it is absent. Exceptions are printed and not
                // rethrown.
                mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
                mWXApi.registerApp(OpenPlatformConst.WEIXIN_APP_ID);
            }
            mWXApi.handleIntent(data, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
