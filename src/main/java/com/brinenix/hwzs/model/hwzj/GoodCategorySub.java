/*
 * Mutable bean for one second-level category. parentId names the owning category's id, and nothing
 * here checks that link or any other field. Every field stays null until its setter runs.
 */
package com.brinenix.hwzs.model.hwzj;

/**
 * A second-level goods category under parentId.
 */
public class GoodCategorySub {
    private String id;
    /**
     * Plain string compared by callers against GoodCategory ids; no validation happens here.
     */
    private String parentId;
    private String name;
    private String desc;
    private String picUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
