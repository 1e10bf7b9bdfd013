package com.brinenix.hwzs.net.exception;

import java.io.IOException;

/**
 * 服务器返回的结果码非成功
 */
public class ResponseJsonCodeException extends IOException {
    private final int code;
    private final String json;

    /**
     * The message is the server's "msg", shown to the user as "(code)message".
     */
    public ResponseJsonCodeException(int code, String message, String json) {
        super(message);
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}
