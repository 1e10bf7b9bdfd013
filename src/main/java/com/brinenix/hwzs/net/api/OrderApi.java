/*
 * Declares Retrofit endpoints for a user's orders: paging through them, viewing one, changing its
 * state with PUT calls, deleting it, and posting or reading goods comments.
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
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * @Description 订单相关api
 */
public interface OrderApi {

    /**
     * Entries are sent as query parameters, and a null key or value makes Retrofit throw.
     */
    @GET("/client/api/order/page")
    Observable<MResponse> orderPage(@QueryMap Map<String, String> params);

    @GET("/client/api/order/{orderId}")
    Observable<MResponse> orderDetail(@Path("orderId") String orderId);

    /**
     * Cancel and refund carry the order data in a caller-built RequestBody, whereas receive puts
     * the order id in the path.
     */
    @PUT("/client/api/order/cancel")
    Observable<MResponse> orderCancel(@Body RequestBody body);

    @PUT("/client/api/order/refund")
    Observable<MResponse> orderRefund(@Body RequestBody body);

    @PUT("/client/api/order/receive/{orderId}")
    Observable<MResponse> orderReceive(@Path("orderId") String orderId);

    /**
     * Uses the same path as orderDetail and differs only in the HTTP method.
     */
    @DELETE("/client/api/order/{orderId}")
    Observable<MResponse> orderDelete(@Path("orderId") String orderId);

    @POST("/client/api/goods/comment")
    Observable<MResponse> goodsComment(@Body RequestBody body);

    @GET("/client/api/order/comments/{orderId}")
    Observable<MResponse> getOrderComment(@Path("orderId") String orderId);
}
