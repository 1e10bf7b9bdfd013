/*
 * Holds one first-level goods category as a mutable bean: name and picture fields set through
 * setters, plus the list of GoodCategorySub entries beneath it. The id-only constructor makes a
 * category known by its id before anything else is filled in, while the no-arg constructor leaves
 * every field null.
 */
package com.brinenix.hwzs.model.hwzj;

import java.util.List;

/**
 * A first-level goods category with its sub categories.
 */
public class GoodCategory {
    private String id;
    private String name;
    private String picUrl;
    private String icon;
    private String desc;
    /**
     * The setter stores the given list and the getter returns that same reference, so changes
     * through either are shared; it stays null until setSubList runs, so check it before
     * iterating.
     */
    private List<GoodCategorySub> subList;

    public GoodCategory() {
    }

    public GoodCategory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<GoodCategorySub> getSubList() {
        return subList;
    }

    public void setSubList(List<GoodCategorySub> subList) {
        this.subList = subList;
    }
}
