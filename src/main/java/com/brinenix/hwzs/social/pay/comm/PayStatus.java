/*
 * Defines the unified result codes that are reported through IPayResultCallBack, and keeps the raw
 * Alipay and WeChat SDK codes in nested classes. Each nested class turns a raw code into a display
 * message. A message supplied by the caller is used when it is non-empty; otherwise a fixed text
 * is chosen for the code.
 */
package com.brinenix.hwzs.social.pay.comm;

import android.text.TextUtils;

/**
 * 支付响应错误码
 */

public class PayStatus {

    /**
     * Success is zero and every other unified outcome is negative, numbered downward from -1 to
     * -8.
     */
    public static final int PAY_SUCCESS = 0;//微信支付成功或支付宝支付成功
    public static final int PAY_FAIL = -1;//微信支付失败或支付宝支付失败
    public static final int PAY_CANCEL = -2;//微信支付取消、支付宝支付取消
    public static final int PAY_FAIL_FROM_APP_NOT_SUPPORT = -3;//调起支付失败，无有效客户端或支付功能不支持
    public static final int PAY_FAIL_FROM_CREATE_ORDER_PARAMS_ERROR = -4;//生成预支付订单失败，业务参数有误
    public static final int PAY_FAIL_FROM_CREATE_ORDER_FAIL = -5;//生成预支付订单失败，如网络异常
    public static final int PAY_FAIL_FROM_CREATE_ORDER_RESPONSE_ERROR = -6;//生成预支付订单失败，返回错误
    public static final int PAY_FAIL_FROM_ID_AUTH = -7;//调起支付失败，身份认证未通过
    public static final int PAY_BUSINESS_ABNORMAL = -8;//支付业务异常


    public static class Ali {
        public static final int ALIPAY_SUCCESS = 9000;//支付成功
        public static final int ALIPAY_PAYING = 8000;//支付处理中，最终结果以服务端异步通知为准
        public static final int ALIPAY_FIAL = 4000;//订单支付失败
        public static final int ALIPAY_CANCEL = 6001;//取消支付
        public static final int ALIPAY_UNKONE = 6004;//订单支付结果未知
        public static final int ALIPAY_NET_ERR = 6002;//因为网络中断导致无法获取支付结果，请在检查网络后使用订单查询接口确认支付
        public static final int ALIPAY_RE_GET = 5000;//重复请求（一个订单号多次请求支付，不可使用订单号相同的重复支付）

        /**
         * A non-empty msg is returned whatever the code is. Otherwise only 9000, 8000 and 6001 get
         * their own texts. Every other code, including 4000, 5000, 6002 and 6004, falls to the
         * generic failure text, so (4000, null) yields "支付宝支付失败".
         */
        public static String getAlipayResultMsg(int resultStatus, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
            switch (resultStatus) {
                case ALIPAY_SUCCESS:
                    msg = "支付宝支付成功";
                    break;
                case ALIPAY_PAYING:
                    msg = "支付宝支付处理中";
                    break;
                case ALIPAY_CANCEL:
                    msg = "支付宝支付取消";
                    break;
                default:
                    msg = "支付宝支付失败";
                    break;
            }
            return msg;
        }
    }

    public static class Wx {
        /**
         * WXPay.onResp compares the SDK error code with these constants: 0 leads to onSuccess, -2
         * leads to onCancel, and any other value leads to onError.
         */
        public static final int WX_PAY_CANCEL = -2;
        public static final int WX_PAY_FAIL = -1;
        public static final int WX_PAY_SUCCESS = 0;

        public static String getWxPayResultMsg(int errCode, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                return msg;
            }
            switch (errCode) {
                case WX_PAY_SUCCESS:
                    msg = "微信支付成功";
                    break;
                case WX_PAY_CANCEL:
                    msg = "微信支付取消";
                    break;
                default:
                    msg = "微信支付失败";
                    break;
            }
            return msg;
        }
    }
}
