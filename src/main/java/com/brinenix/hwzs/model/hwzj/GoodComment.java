/*
 * Plain mutable bean for one review: reviewer name and avatar, text, attached picture urls, a time
 * string and the bought specs. Values arrive only through setters and come back exactly as stored.
 * A missing value stays null, or 0 for the two int fields.
 */
package com.brinenix.hwzs.model.hwzj;

import java.util.List;

/**
 * A buyer's review on the goods detail page. goodDesc holds the specs bought.
 */
public class GoodComment {
    private String id;
    private String name;
    private String headPicUrl;
    private String content;
    /**
     * The caller's list is kept as-is, not copied, so edits to it after setPicUrls show through
     * getPicUrls.
     */
    private List<String> picUrls;
    /**
     * Kept as text; nothing here parses or formats it, so getTime returns whatever string was set.
     */
    private String time;
    private String goodDesc;
    private int score;
    private int level;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGoodDesc() {
        return goodDesc;
    }

    public void setGoodDesc(String goodDesc) {
        this.goodDesc = goodDesc;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
