/*
 * Declares Retrofit endpoints for the exchange section: its home listing, one SKU's detail,
 * placing an exchange order, and receiving a coupon by id.
 */
package com.brinenix.hwzs.net.api;

import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * @Description 兑换相关的api
 */
public interface ExchangeApi {
    @GET("/client/api/exchanges")
    Observable<MResponse> exchangeHome();

    @GET("/client/api/exchanges/goods/{skuId}")
    Observable<MResponse> exchangeGoodDetail(@Path("skuId") String skuId);

    @POST("/client/api/exchanges/order")
    Observable<MResponse> exchangeGood(@Body RequestBody body);

    /**
     * Uses the same path as HwzjApi.receiveCoupon.
     */
    @POST("/client/api/usercoupon/receive/{couponId}")
    Observable<MResponse> exchangeCoupon(@Path("couponId") String couponId);
}
