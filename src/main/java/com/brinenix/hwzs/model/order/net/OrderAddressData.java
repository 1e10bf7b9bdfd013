package com.brinenix.hwzs.model.order.net;

/**
 * The delivery address of an order (Gson: field names are the JSON keys).
 */
public class OrderAddressData {
    private String userName;
    private String telNum;
    private String address;

    public String getUserName() {
        return userName;
    }

    public String getTelNum() {
        return telNum;
    }

    public String getAddress() {
        return address;
    }
}
