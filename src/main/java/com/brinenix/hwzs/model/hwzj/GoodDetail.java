/*
 * Holds one product's detail: pictures, name, coupons, comments, specification list and a price
 * table keyed by a combined spec string. priceId names the current combination as segments joined
 * by '|'. resetPriceId swaps one segment and getChoice then looks the new key up in the price
 * table, so a spec change calls them in that order. getCoupon picks the coupon with the largest
 * reduction.
 */
package com.brinenix.hwzs.model.hwzj;

import android.text.TextUtils;

import com.brinenix.hwzs.util.Helper;

import java.util.LinkedHashMap;
import java.util.List;

public class GoodDetail {
    private String id;
    private List<String> picUrlList;
    private String name;
    private List<GoodCoupon> goodCouponList;
    private List<GoodComment> commentList;
    private String detailH5Url;

    private String likeId;
    //规格
    private List<GoodSize> sizeList;
    //价格表
    private LinkedHashMap<String, GoodPrice> priceList;
    //规格组合
    private String priceId;
    private String params;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getPicUrlList() {
        return picUrlList;
    }

    public void setPicUrlList(List<String> picUrlList) {
        this.picUrlList = picUrlList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodCoupon> getGoodCouponList() {
        return goodCouponList;
    }

    public void setGoodCouponList(List<GoodCoupon> goodCouponList) {
        this.goodCouponList = goodCouponList;
    }

    public List<GoodComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<GoodComment> commentList) {
        this.commentList = commentList;
    }

    public String getDetailH5Url() {
        return detailH5Url;
    }

    public void setDetailH5Url(String detailH5Url) {
        this.detailH5Url = detailH5Url;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public List<GoodSize> getSizeList() {
        return sizeList;
    }

    public void setSizeList(List<GoodSize> sizeList) {
        this.sizeList = sizeList;
    }

    public LinkedHashMap<String, GoodPrice> getPriceList() {
        // Creates an empty LinkedHashMap on first access, so getChoice can look keys up without a
        // null check; the map keeps insertion order.
        if (priceList == null) {
            priceList = new LinkedHashMap<>();
        }
        return priceList;
    }

    public void setPriceList(LinkedHashMap<String, GoodPrice> priceList) {
        this.priceList = priceList;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /*
     * 获取当前选择的规格组合
     */
    public GoodPrice getChoice() {
        // A null priceId returns null; otherwise the result is also null when no entry matches the
        // key.
        if (priceId == null) {
            return null;
        }

        return getPriceList().get(priceId);
    }

    /*
     * 获取当前商品可用的最优惠券:最优
     */
    public GoodCoupon getCoupon() {
        // Only coupons whose getReduceAmount is above 0 can win, and a later coupon must be
        // strictly larger to replace the current one, so on a tie the first wins. Example:
        // reductions 5, 10, 10 pick the second coupon; reductions 0 and -1 give null.
        if (!Helper.isListValid(goodCouponList)) {
            return null;
        }

        float maxReduce = 0;
        GoodCoupon result = null;
        for (GoodCoupon coupon : goodCouponList) {
            if (coupon.getReduceAmount() > maxReduce) {
                maxReduce = coupon.getReduceAmount();
                result = coupon;
            }
        }
        return result;
    }

    /*
     * 重置规格参数
     * spacePos:哪个空格位置
     * param:规格参数
     */
    public void resetPriceId(int spacePos, String param) {
        // An empty or null priceId leaves it unchanged, as does a spacePos at or past the segment
        // count; spacePos must not be negative.
        if (TextUtils.isEmpty(priceId)) {
            return;
        }
        // The bar is escaped because split takes a regular expression. Example: priceId "red|M"
        // with spacePos 1 and param "L" splits into [red, M], replaces index 1 and rejoins to
        // "red|L".
        String[] result = priceId.split("\\|");
        if (result == null || result.length <= spacePos) {
            return;
        }

        result[spacePos] = param;

        String content = "";
        for (String item : result) {
            if (!TextUtils.isEmpty(content)) {
                content += "|";
            }
            content += item;
        }
        setPriceId(content);
    }
}
