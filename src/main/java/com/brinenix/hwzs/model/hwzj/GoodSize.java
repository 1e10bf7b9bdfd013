package com.brinenix.hwzs.model.hwzj;

import com.brinenix.hwzs.model.comm.Obj;

import java.util.List;

/**
 * A spec group of a good (name e.g. "颜色") with its leaves (id, value).
 */
public class GoodSize {
    private String id;
    private String name;
    private String goodId;
    private List<Obj> leafList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public List<Obj> getLeafList() {
        return leafList;
    }

    public void setLeafList(List<Obj> leafList) {
        this.leafList = leafList;
    }
}
