/*
 * Maps network and response exceptions to user-facing messages and shows them in a short Toast.
 * processError optionally prefixes a caller tip, then asks getNetErrorMsg. That method tests
 * exception types in order, so the connect and timeout branches win before the generic IOException
 * branch. getNetErrorMsg also checks connectivity through isConnected, and it calls
 * LoginActivity.login when the server reports code 60001.
 */
package com.brinenix.hwzs.net.exception;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinenix.hwzs.activity.LoginActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/***
 * 网络异常以及错误提示工具处理类
 */

public class ExceptionProcess {
    public static void processError(Context context, Throwable e) {
        processError(context, e, null);
    }

    public static void processError(Context context, Throwable e, String tip) {
        // Tip and error text are joined with a newline only when both are non-empty; when both are
        // empty the Toast is still shown, with an empty message.
        String msg = "";
        if (!TextUtils.isEmpty(tip))
            msg += tip;
        String errMsg = getNetErrorMsg(context, e);
        if (!TextUtils.isEmpty(errMsg)) {
            if (!TextUtils.isEmpty(msg))
                msg += "\n";
            msg += errMsg;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getNetErrorMsg(Context context, Throwable e) {
        // Every exception's stack trace is printed before it is classified.
        e.printStackTrace();
        String msg = "";
        if (e instanceof ConnectException) {// 连接错误
            msg = "服务器连接错误";
        } else if (e instanceof UnknownHostException) {
            // An unknown host while the network is up leaves the message empty, so only the
            // offline case produces text.
            if (!isConnected(context)) // 判断是否有网络连接
                msg = "请检查网络状态";
        } else if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {// 网络超时
            msg = "网络请求超时";
        } else if (e instanceof IOException) {
            if (e instanceof HttpStatusException) {// http请求响应失败
                int httpStatus = ((HttpStatusException) e).getStatusCode();
                // Every status at or above 500 gets the same fixed text, so a 503 still shows
                // http:500; statuses below 300 leave the message empty.
                if (httpStatus >= 500) {
                    msg = "服务器异常(http:500)";
                } else if (httpStatus >= 300) {
                    msg = String.format("请求失败(http:%s)", httpStatus);
                }
            } else if (e instanceof ResponseJsonParseException) {// 服务器返回的数据格式非常规
                msg = "数据格式错误";
            } else if (e instanceof ResponseJsonCodeException) {// 服务器返回的结果码非常规
                ResponseJsonCodeException jsonCodeException = (ResponseJsonCodeException) e;
                // Code 60001 starts the login flow only when the context is an Activity, but the
                // expiry message is returned either way.
                if (jsonCodeException.getCode() == 60001) {// login invalid
                    if (context instanceof Activity) {
                        // session过期，重新登录
                        LoginActivity.login((Activity) context).subscribe();
                    }
                    msg = "登录过期，重新登录~";
                } else {
                    // Other codes render as the code in parentheses followed by the server
                    // message, e.g. a code of 40001 gives "(40001)" plus the message text.
                    msg = String.format("(%s)%s", jsonCodeException.getCode(), jsonCodeException.getMessage());
                }
            }
        } else if (e instanceof JSONException) {
            msg = "数据格式错误";
        }
        return msg;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected());
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        // 获取网络连接管理器
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前的网络连接信息
        return cm.getActiveNetworkInfo();
    }
}
