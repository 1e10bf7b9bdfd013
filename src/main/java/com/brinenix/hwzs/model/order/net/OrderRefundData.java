/*
 * Read-only holder for an after-sales request decoded from JSON: status text, refusal reason,
 * refund amount, time, reason, remark and evidence pictures. Values are kept as sent and stay null
 * when absent.
 */
package com.brinenix.hwzs.model.order.net;

import java.util.List;

/**
 * The after-sales request of an order (Gson: field names are the JSON keys, misspelt "Reson"
 * included).
 */
public class OrderRefundData {
    private String statusDesc;
    /**
     * The field name must keep this spelling to match the key. Renaming it would leave it null
     * after decoding.
     */
    private String refuseRefundReson;
    private String refundAmount;
    private String createTime;
    private String refundResonDesc;
    private String refundRemark;
    private List<String> picUrls;

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getRefuseRefundReson() {
        return refuseRefundReson;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRefundResonDesc() {
        return refundResonDesc;
    }

    public String getRefundRemark() {
        return refundRemark;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }
}
