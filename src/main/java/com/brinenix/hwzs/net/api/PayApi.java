/*
 * Declares the single Retrofit endpoint that posts a caller-built request body to create a payment
 * order.
 */
package com.brinenix.hwzs.net.api;

import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @Description 支付相关
 */
public interface PayApi {

    @POST("/client/api/order/unifiedOrder")
    Observable<MResponse> createPayOrder(@Body RequestBody body);
}
