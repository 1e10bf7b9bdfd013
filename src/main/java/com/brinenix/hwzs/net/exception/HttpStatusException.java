/*
 * Carries the HTTP status code of a non-2xx response as an IOException, so it fails a request the
 * same way a network error does.
 */
package com.brinenix.hwzs.net.exception;

import java.io.IOException;

/**
 * http请求响应失败（非2xx状态码）
 */
public class HttpStatusException extends IOException {
    private final int statusCode;

    public HttpStatusException(int statusCode, String message) {
        // For code 404 with reason "Not Found" the message reads "http:404 Not Found".
        super(String.format("http:%s %s", statusCode, message));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
