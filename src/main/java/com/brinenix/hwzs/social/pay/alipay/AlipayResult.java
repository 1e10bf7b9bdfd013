package com.brinenix.hwzs.social.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果，由PayTask.payV2返回的Map解析
 */
public class AlipayResult {
    /**
     * 结果码：9000 成功，6001 取消，6004 结果未知等
     */
    private String resultStatus;
    private String result;

    /**
     * An empty result: the status is null, which Alipay.doPay treats as 6004.
     */
    public AlipayResult() {
    }

    public AlipayResult(Map<String, String> payV2Result) {
        if (payV2Result != null) {
            resultStatus = payV2Result.get("resultStatus");
            result = payV2Result.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
