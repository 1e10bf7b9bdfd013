/*
 * Declares Retrofit endpoints for the shopping cart, favourites, delivery addresses and coupons.
 * Each call returns an RxJava Observable of MResponse that sends its request when subscribed.
 */
package com.brinenix.hwzs.net.api;

import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * @Description 数据相关的api
 */
public interface CommDataApi {

    @GET("/client/api/cart/list")
    Observable<MResponse> shoppingCar();

    /**
     * The whole string fills one path segment and Retrofit URL-encodes it, so a '/' inside becomes
     * %2F.
     */
    @DELETE("/client/api/cart/delete/{cartIds}")
    Observable<MResponse> shopoingGoodDel(@Path("cartIds") String cartIds);

    @GET("/client/api/collect/list")
    Observable<MResponse> favorites();

    @DELETE("/client/api/collect/delete/{collectIds}")
    Observable<MResponse> favoritesDel(@Path("collectIds") String collectIds);

    /**
     * Sends no query parameters even though the path is a paged listing.
     */
    @GET("/client/api/user/address/page")
    Observable<MResponse> addressList();

    @POST("/client/api/user/address")
    Observable<MResponse> addressChange(@Body RequestBody body);

    @DELETE("/client/api/user/address/{id}")
    Observable<MResponse> addressDel(@Path("id") String id);

    @GET("/client/api/usercoupon/list")
    Observable<MResponse> couponList();
}
