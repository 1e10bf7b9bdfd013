package com.brinenix.hwzs.event;

/**
 * Event payload holding the id of the order that changed.
 */
public class OrderEvent {

    private String orderId;

    public OrderEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
