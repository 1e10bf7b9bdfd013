/*
 * Stand-in for the Alipay SDK com.alipay.sdk.app.PayTask (billing stand-in; the real SDK pays through
 * Alipay). Payments always come back unpaid; only test code in this package may switch them to paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by tests in this package. */
    static boolean sPaid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Answers with the payV2 result keys: resultStatus "6001" (not paid) with a memo, or "9000"
     * when a test has switched payments to paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (sPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "支付宝支付不可用，未付款");
        }
        return result;
    }
}
