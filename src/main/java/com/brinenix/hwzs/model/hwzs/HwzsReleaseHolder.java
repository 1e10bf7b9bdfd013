/*
 * Keeps an untyped list of rows for a RecyclerView. The Activity constructor starts the list
 * empty, and recycler clears it so the holder can be reused.
 */
package com.brinenix.hwzs.model.hwzs;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HwzsReleaseHolder {

    private List<Object> recyclerViewDataList;


    public HwzsReleaseHolder() {
    }

    public HwzsReleaseHolder(Activity activity) {
        this.recyclerViewDataList = new ArrayList<>();
    }

    public void recycler() {
        getRecyclerViewDataList().clear();
    }

    public List<Object> getRecyclerViewDataList() {
        return recyclerViewDataList;
    }

    public void setRecyclerViewDataList(List<Object> recyclerViewDataList) {
        this.recyclerViewDataList = recyclerViewDataList;
    }
}
