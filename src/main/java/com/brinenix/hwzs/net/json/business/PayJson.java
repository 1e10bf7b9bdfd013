/*
 * Parses a pay-order response into PayOrderResponseParams. It always fills the amount and order id
 * from "data", then adds SDK parameters that depend on the pay type given.
 */
package com.brinenix.hwzs.net.json.business;

import com.brinenix.hwzs.social.pay.alipay.AlipaySDKParams;
import com.brinenix.hwzs.social.pay.comm.PayOrderResponseParams;
import com.brinenix.hwzs.social.pay.weixin.WXPaySDKParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJson {
    public static PayOrderResponseParams parser(String body, String type) throws JSONException {
        JSONObject root = new JSONObject(body);
        JSONObject data = root.getJSONObject("data");
        PayOrderResponseParams responseParams = new PayOrderResponseParams();
        responseParams.setAmount(JsonHelper.parserFloat(data, "totalAmount", 0));
        responseParams.setOrderId(data.optString("orderId"));
        // Type "2" builds AlipaySDKParams from "thirdPayOrderNo". Type "1" fills WXPaySDKParams,
        // where "thirdPayOrderNo" becomes the prepay id and "mchId" the partner id. Any other type
        // leaves both SDK parameter sets unset.
        if ("2".equalsIgnoreCase(type)) {
            AlipaySDKParams param = new AlipaySDKParams(data.optString("thirdPayOrderNo"));
            responseParams.setAlipayParams(param);
        } else if ("1".equalsIgnoreCase(type)) {
            WXPaySDKParams param = new WXPaySDKParams();
            param.setSign(data.optString("sign"));
            param.setAppId(data.optString("appId"));
            param.setPartnerId(data.optString("mchId"));
            param.setPrepayId(data.optString("thirdPayOrderNo"));
            param.setPackageValue(data.optString("packageStr"));
            param.setNonceStr(data.optString("noncestr"));
            param.setTimeStamp(data.optString("timestamp"));
            responseParams.setWxParams(param);
        }
        return responseParams;
    }
}
