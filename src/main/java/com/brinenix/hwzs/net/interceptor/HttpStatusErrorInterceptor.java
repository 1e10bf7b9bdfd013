package com.brinenix.hwzs.net.interceptor;

import com.brinenix.hwzs.net.exception.HttpStatusException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 统一处理http状态码错误
 */
public class HttpStatusErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A non-2xx response is closed and never reaches the converter; the caller gets the
        // status code through HttpStatusException instead.
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpStatusException(response.code(), response.message());
        }
        return response;
    }
}
