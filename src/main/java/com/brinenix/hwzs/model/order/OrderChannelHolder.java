/*
 * Tracks paging state for one order list tab: the channel, the orders loaded so far and the next
 * page number to request. getParams turns that state into query parameters for the next request,
 * and update folds the returned page into the list and advances the page number, so the two calls
 * are meant to alternate.
 */
package com.brinenix.hwzs.model.order;

import com.brinenix.hwzs.model.Channel;
import com.brinenix.hwzs.model.order.net.OrderDetailData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderChannelHolder {

    public static final int PAGE_SIZE = 10;
    public static final int PAGE_CURRENT_START = 1;

    private Channel channel;
    private List<OrderDetailData> orderList;
    private int current;

    /**
     * Leaves orderList null and current at zero, so only the Channel constructor prepares a holder
     * for getParams and update.
     */
    public OrderChannelHolder() {
    }

    public OrderChannelHolder(Channel channel) {
        setChannel(channel);
        orderList = new ArrayList<>();
        current = PAGE_CURRENT_START;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null channel id adds no status key, so the first channel OrderHolder builds, whose id
        // is null, sends only size=10 and current.
        if (getChannel().getChannelId() != null) {
            params.put("status", getChannel().getChannelId());
        }
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("current", String.valueOf(current));
        return params;
    }

    /**
     * isRefresh clears the list first, so an empty refresh leaves it empty. current advances
     * only when a page brings data.
     */
    public void update(List<OrderDetailData> orders, boolean isRefresh) {
        if (isRefresh) {
            orderList.clear();
        }
        if (orders == null || orders.size() == 0) {
            return;
        }
        orderList.addAll(orders);
        // Adds one to current, so after the first page comes back, the next getParams sends
        // current=2.
        setCurrent(++current);
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<OrderDetailData> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderDetailData> orderList) {
        this.orderList = orderList;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
