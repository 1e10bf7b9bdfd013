/*
 * Tracks one channel's paged news feed: the items loaded so far and the page number to request
 * next. getParams builds the query for that page, and update appends the result and advances the
 * page, so the two are used in turn.
 */
package com.brinenix.hwzs.model.hwzs;

import com.brinenix.hwzs.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HwzsChannelHolder {

    public static final int PAGE_CURRENT_START = 1;
    public static final int PAGE_SIZE = 10;

    private Channel channel;
    private List<HwzsNewItem> newsList;
    private int current;

    public HwzsChannelHolder(Channel channel) {
        this.setChannel(channel);
        this.newsList = new ArrayList<>();
        this.current = PAGE_CURRENT_START;
    }

    /**
     * For channel id "2" on page 3 this yields type=2, size=10, current=3.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", getChannel().getChannelId());
        params.put("size", String.valueOf(PAGE_SIZE));
        params.put("current", String.valueOf(current));
        return params;
    }

    /**
     * A refresh empties the list first. A null or empty result then returns early and leaves
     * current unchanged. Otherwise the items are appended and current rises by one, so the first
     * non-empty load moves it from 1 to 2. A refresh does not itself reset current.
     */
    public void update(List<HwzsNewItem> newsList, boolean isRefresh) {
        if (isRefresh) {
            getNewsList().clear();
        }
        if (newsList == null || newsList.size() == 0) {
            //如果没有数据，保持current不变
            return;
        }
        this.getNewsList().addAll(newsList);
        this.setCurrent(++current);
    }

    public void updateZan(HwzsNewItem item) {
        if (item == null) {
            return;
        }
        item.setZanIsAlready(true);
        item.setZanCount(item.getZanCount() + 1);
    }

    public HwzsChannelHolder() {
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<HwzsNewItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<HwzsNewItem> newsList) {
        this.newsList = newsList;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
