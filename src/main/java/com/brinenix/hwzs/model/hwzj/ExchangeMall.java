/*
 * Carries the mall page data: the user's points, today's sign-in flag and two nested lists, goods
 * and coupons, where each inner list is one page. It is a plain holder with no parceling, and
 * isValid decides whether there is anything to show.
 */
package com.brinenix.hwzs.model.hwzj;

import com.brinenix.hwzs.util.Helper;

import java.util.List;

/*
 * 商城及优惠劵
 */
public class ExchangeMall {

    /*
     * 用户当前积分
     */
    private int userPoint;
    /*
     * 用户签到情况:false-未签，true-签过
     */
    private boolean todaySigned;

    /*
     * 商城商品list(分页）
     */
    private List<List<ExchangeGood>> goodList;

    /**
     * Coupons grouped the same nested way as goodList, one inner list per page.
     */
    private List<List<GoodCoupon>> couponList;

    public int getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    public List<List<ExchangeGood>> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<List<ExchangeGood>> goodList) {
        this.goodList = goodList;
    }

    public List<List<GoodCoupon>> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<List<GoodCoupon>> couponList) {
        this.couponList = couponList;
    }

    /*
     * 数据源是否有效
     */
    public boolean isValid() {
        // True when either list passes Helper.isListValid, so data with only coupons still counts
        // as valid; the points and sign-in fields play no part.
        return Helper.isListValid(goodList) || Helper.isListValid(couponList);
    }
}
