/*
 * Builds one shared OkHttp client and hands out Retrofit-generated API implementations. The
 * eagerly created singleton's constructor fills the static fields with converter and call-adapter
 * factories and an OkHttp client that has a disk cache, timeouts and two interceptors. getApi then
 * builds a new Retrofit from those shared pieces and NetConst.BASE_URL on each call. Loading the
 * class runs the constructor, which asks HwzsApp.getInstance() for its cache directory.
 */
package com.brinenix.hwzs.net;

import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.net.convert.MTypeConverterFactory;
import com.brinenix.hwzs.net.interceptor.CommRequestHeadInterceptor;
import com.brinenix.hwzs.net.interceptor.HttpStatusErrorInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @Description RetrofitManager 全局网络管理类
 */
public class RetrofitManager {
    /**
     * 超时时间 - Seconds
     */
    private static final int TIMEOUT_CONNECT = 10;
    private static final int TIMEOUT_READ = 30;
    private static final int TIMEOUT_WRITE = 30;

    /**
     * Created during class initialisation, so the static fields below are set before getApi can
     * use them.
     */
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    private static OkHttpClient httpClient;

    private static RxJava2CallAdapterFactory callAdapterFactory;
    private static ScalarsConverterFactory scalarsConverterFactory;
    private static GsonConverterFactory gsonConverterFactory;
    private static MTypeConverterFactory typeConverterFactory;

    private static RetrofitManager getInstance() {
        return INSTANCE;
    }

    private RetrofitManager() {
        callAdapterFactory = RxJava2CallAdapterFactory.create();
        scalarsConverterFactory = ScalarsConverterFactory.create();
        gsonConverterFactory = GsonConverterFactory.create();
        typeConverterFactory = MTypeConverterFactory.create();

        // 初始化OkHttp
        File cacheDir = new File(HwzsApp.getInstance().getCacheDir(), "network");
        // Responses are cached under the app cache directory's "network" folder, capped at 10 *
        // 1024 * 1024 = 10485760 bytes.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS);
        httpBuilder.readTimeout(TIMEOUT_READ, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS);
        httpBuilder.cache(cache);

        // OkHttp runs application interceptors in the order they are added, so
        // HttpStatusErrorInterceptor sees the request before CommRequestHeadInterceptor does and
        // wraps it.
        httpBuilder.addInterceptor(new HttpStatusErrorInterceptor());
        httpBuilder.addInterceptor(new CommRequestHeadInterceptor());

        httpClient = httpBuilder.build();
    }

    /**
     * Retrofit rejects a base URL that does not end in '/', so one is appended. The interface
     * paths start with '/', so they resolve from the host root. Converter factories are tried in
     * registration order: scalars first, then MTypeConverterFactory, with Gson last because it
     * accepts any type.
     */
    private Retrofit newRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .client(httpClient)
                .addConverterFactory(scalarsConverterFactory)
                .addConverterFactory(typeConverterFactory)
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build();
    }

    public static <T> T getApi(Class<T> clazz) {
        // Each call builds a new Retrofit, so a change to NetConst.BASE_URL affects only API
        // objects created after it.
        return getInstance().newRetrofit(NetConst.BASE_URL).create(clazz);
    }
}
