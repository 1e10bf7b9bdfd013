/*
 * Turns a raw HTTP body into an MResponse after checking its status envelope. The body text is
 * read once and parsed by Gson into ResponseDataStatus. A syntax error, a null parse result or an
 * invalid code each becomes a typed exception that carries the raw JSON.
 */
package com.brinenix.hwzs.net.convert;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brinenix.hwzs.net.exception.ResponseJsonCodeException;
import com.brinenix.hwzs.net.exception.ResponseJsonParseException;
import com.brinenix.hwzs.net.json.MResponse;
import com.brinenix.hwzs.net.json.ResponseDataStatus;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 统一Json返回格式转换
 */
public class MTypeResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;

    MTypeResponseBodyConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // string() consumes the body, so this single json string is reused for both the status
        // parse and the MResponse.
        String json = responseBody.string();
        ResponseDataStatus status;
        try {
            status = gson.fromJson(json, ResponseDataStatus.class);
        } catch (JsonSyntaxException e) {
            // Rethrowing with the raw json keeps the server text available to whoever handles the
            // error.
            throw new ResponseJsonParseException(e.getMessage(), json);
        } finally {
            responseBody.close();
        }
        // Gson returns null for an empty body; that case is reported as a parse error instead of
        // being passed on.
        if (status == null) {
            throw new ResponseJsonParseException("json parser exception", json);
        } else if (!status.isCodeValid()) {
            responseBody.close();
            throw new ResponseJsonCodeException(status.getCode(), status.getMessage(), json);
        }
        try {
            // The unchecked cast holds only because the factory creates this converter solely for
            // MResponse.
            return (T) new MResponse(json);
        } finally {
            responseBody.close();
        }

    }
}
