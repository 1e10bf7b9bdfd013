/*
 * Signals that a response body was not in the agreed JSON shape, and keeps the raw body text for
 * logging or display.
 */
package com.brinenix.hwzs.net.exception;

import java.io.IOException;

/**
 * 服务器返回的数据不是约定的Json格式
 */
public class ResponseJsonParseException extends IOException {
    private final String json;

    public ResponseJsonParseException(String message, String json) {
        super(message);
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
