/*
 * Adds a third-session header to every outgoing request. The header carries the logged-in user's
 * session key when HwzsApp reports a valid user; otherwise null is passed through
 * Helper.getSafeString.
 */
package com.brinenix.hwzs.net.interceptor;

import com.brinenix.hwzs.app.HwzsApp;
import com.brinenix.hwzs.util.Helper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一请求头
 */

public class CommRequestHeadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String sessionKey = HwzsApp.isUserValid() ? HwzsApp.getLoginUser().getSessionKey() : null;

        // addHeader appends rather than replaces, so a third-session header already on the request
        // would stay alongside this one.
        Request request = chain.request().newBuilder()// 添加header
                .addHeader("third-session", Helper.getSafeString(sessionKey))
                .build();
        return chain.proceed(request);
    }
}
