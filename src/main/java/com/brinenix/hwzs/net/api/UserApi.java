/*
 * Declares Retrofit endpoints for account actions: requesting an SMS code, login, profile change,
 * authentication, logout, the sign-in calendar and check-in, and points history. Two more calls
 * take their URL from the caller.
 */
package com.brinenix.hwzs.net.api;

import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * @Description 用户相关的api类
 */
public interface UserApi {
    /**
     * The phone number goes into the path, URL-encoded by Retrofit.
     */
    @GET("/client/api/user/getMessageCode/{phone}")
    Observable<MResponse> sendSms(@Path(value = "phone") String phone);

    @POST("/client/api/user/login")
    Observable<MResponse> login(@Body RequestBody body);

    @POST("/client/api/user")
    Observable<MResponse> changeUser(@Body RequestBody body);

    @POST("/client/api/user/auth")
    Observable<MResponse> auth(@Body RequestBody body);

    @POST("/client/api/user/logout")
    Observable<MResponse> logout();

    @GET("/client/api/user/sign/list/{month}")
    Observable<MResponse> signList(@Path("month") String month);

    @POST("/client/api/user/sign/{appType}")
    Observable<MResponse> sign(@Path("appType") String appType);

    @GET("/client/api/user/pagePointRecords")
    Observable<MResponse> points(@QueryMap Map<String, String> fields);

    @GET
    Observable<MResponse> forum(@Url String path, @QueryMap Map<String, String> fields);

    @GET
    Observable<MResponse> userAgreement(@Url String url);
}
