/*
 * Read-only view of an order as decoded from JSON: status and payment codes, price texts, 0/1
 * flags, the order lines, the delivery address and the after-sales request. It has only getters,
 * so every value comes from deserialization. Values the JSON leaves out stay null for objects and
 * 0 for ints.
 */
package com.brinenix.hwzs.model.order.net;

import java.util.List;

/**
 * An order (Gson: field names are the JSON keys). Prices come as display text. status: "0" to be
 * paid, "1" to be shipped, "2" to be received, "3" done, "5" cancelled.
 */
public class OrderDetailData {
    private String id;
    private String orderNo;
    /**
     * A string code, so it must be compared with string equality against the values in the class
     * comment, not as a number.
     */
    private String status;
    private String statusDesc;
    private String orderTime;
    //1货到付款 2在线支付
    private String paymentWay;
    //1微信 2支付宝 3积分
    private String paymentType;

    /**
     * Prices are kept as server-formatted strings; nothing here parses, sums or checks them
     * against each other.
     */
    private String salesPrice;
    private String freightPrice;
    private String couponPrice;
    private String paymentPoints;
    private String paymentPrice;

    //0/1
    private int isPay;
    /**
     * Same 0/1 convention as isPay.
     */
    private int isComment;
    private int isRefund;

    /**
     * Null when the JSON has no orderItems. OrderEvaluateReleaseData.formatEmpty returns an empty
     * list in that case.
     */
    private List<OrderGoodsData> orderItems;
    private OrderAddressData logistics;
    private OrderRefundData orderRefund;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getPaymentPoints() {
        return paymentPoints;
    }

    public String getPaymentPrice() {
        return paymentPrice;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public List<OrderGoodsData> getOrderItems() {
        return orderItems;
    }

    public OrderAddressData getLogistics() {
        return logistics;
    }

    public OrderRefundData getOrderRefund() {
        return orderRefund;
    }
}
