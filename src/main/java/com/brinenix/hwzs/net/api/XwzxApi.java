/*
 * Declares Retrofit endpoints for channel news, news comments and likes, and region lookups by
 * province, by parent code and by city code.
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

/**
 * @Description 新闻资讯相关的api
 */
public interface XwzxApi {
    @GET("/client/api/news/listChannelNews")
    Observable<MResponse> xwzxNews(@QueryMap Map<String, String> param);

    /**
     * Retrofit binds by the annotation value "id", so the Java parameter name newId does not
     * matter.
     */
    @GET("/client/api/news/comments/{id}")
    Observable<MResponse> xwzxNewsComments(@Path("id") String newId);

    @POST("/client/api/news/comments")
    Observable<MResponse> comment(@Body RequestBody body);

    @POST("/client/api/news/greats")
    Observable<MResponse> great(@Body RequestBody body);

    /**
     * provinces is overloaded: with no argument it fetches the province list, and with a
     * parentCode it fetches that code's sub-regions.
     */
    @GET("/client/api/region/province")
    Observable<MResponse> provinces();
    @GET("/client/api/region/sub/{parentCode}")
    Observable<MResponse> provinces(@Path("parentCode") String parentCode);

    /**
     * location and city both take a cityCode and differ only in endpoint.
     */
    @GET("/client/api/region/getProviceCode/{cityCode}")
    Observable<MResponse> location(@Path("cityCode") String cityCode);

    @GET("/client/api/region/getCity/{cityCode}")
    Observable<MResponse> city(@Path("cityCode") String cityCode);
}
