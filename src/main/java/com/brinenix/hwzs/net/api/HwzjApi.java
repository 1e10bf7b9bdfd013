/*
 * Declares Retrofit endpoints for browsing the mall's goods and taking an item through collecting,
 * the cart, pre-order and order creation. Each method returns an Observable<MResponse> that
 * performs its request on subscription, and POST calls send a RequestBody built by the caller.
 */
package com.brinenix.hwzs.net.api;

import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * @Description 华为之家相关的api
 */
public interface HwzjApi {

    @GET("/client/api/mall/home")
    Observable<MResponse> mallHome();

    @GET("/client/api/goodscategory/tree")
    Observable<MResponse> gooCategorys();

    @GET("/client/api/goodsspu/page")
    Observable<MResponse> goodList(@QueryMap Map<String, String> params);

    @GET("/client/api/goodsspu/{spuId}")
    Observable<MResponse> goodDetail(@Path("spuId") String spuId);

    @POST("/client/api/collect")
    Observable<MResponse> likeGood(@Body RequestBody body);

    /**
     * Uses the same DELETE path as CommDataApi.favoritesDel.
     */
    @DELETE("/client/api/collect/delete/{collectIds}")
    Observable<MResponse> deLikeGood(@Path("collectIds") String collectIds);

    @POST("/client/api/cart")
    Observable<MResponse> addToShoppingCar(@Body RequestBody body);

    @POST("/client/api/order/preOrder")
    Observable<MResponse> preOrder(@Body RequestBody body);

    @POST("/client/api/order")
    Observable<MResponse> createOrder(@Body RequestBody body);

    /**
     * Uses the same endpoint as ExchangeApi.exchangeCoupon.
     */
    @POST("/client/api/usercoupon/receive/{couponId}")
    Observable<MResponse> receiveCoupon(@Path("couponId") String couponId);
}
