/*
 * Pairs one page of HwzsNewItem entries with an HwzsPageable. It has no logic beyond getters and
 * setters.
 */
package com.brinenix.hwzs.model.hwzs;

import java.util.List;

public class HwzsNewsData {

    private List<HwzsNewItem> newsList;
    private HwzsPageable pageable;

    public List<HwzsNewItem> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<HwzsNewItem> newsList) {
        this.newsList = newsList;
    }

    public HwzsPageable getPageable() {
        return pageable;
    }

    public void setPageable(HwzsPageable pageable) {
        this.pageable = pageable;
    }
}
