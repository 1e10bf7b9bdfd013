/*
 * Declares Retrofit endpoints for the post bar: listing posts, fetching a post's comments,
 * commenting, liking, and publishing a post.
 */
package com.brinenix.hwzs.net.api;

import com.brinenix.hwzs.net.json.MResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * @Description 华为之声相关api
 */
public interface HwzsApi {

    @GET("/client/api/postbar/list")
    Observable<MResponse> postbarList(@QueryMap Map<String, String> params);

    @GET
    Observable<MResponse> postbarComments(@Url String id);

    @POST("/client/api/postbar/comments")
    Observable<MResponse> comment(@Body RequestBody body);

    /**
     * zan and postbarGreat POST to the same path.
     */
    @POST("/client/api/postbar/greats")
    Observable<MResponse> zan(@Body RequestBody body);

    @POST("/client/api/postbar/greats")
    Observable<MResponse> postbarGreat(@Body RequestBody body);

    @POST("/client/api/postbar")
    Observable<MResponse> postbar(@Body RequestBody body);
}
